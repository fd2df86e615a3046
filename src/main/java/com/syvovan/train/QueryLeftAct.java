/*
 * Queries a remote service for trains with tickets left between two stations on a date, lists
 * them, and lets the user filter, copy or mail the result. onCreate reads the stations and date
 * from the launching intent, builds a GBK-encoded query URL and starts SendDataThread. That thread
 * posts the response text as a what=1 message to mHandler, which calls analyData2 on the main
 * thread. analyData2 parses the records into stationInfoMap and copies them into
 * sellStationInfoMapFilter, the map the list adapter shows. The menu filters rebuild
 * sellStationInfoMapFilter from stationInfoMap; both maps are keyed "0","1",… in list order, and
 * every loop and the item click rely on that.
 */
package com.syvovan.train;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.bean.StartEndTrainInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class QueryLeftAct extends ApplicationActivity {
	/**
	 * Menu item ids passed to menu.add and matched in onOptionsItemSelected; they only need to
	 * differ from each other, and the menu order comes from the add calls, not from these values.
	 */
	private static final int SHARE_MENU = 0;
	private static final int CLIPBOARD_MENU = 2;
	private static final int FILTER_TYPE_MENU = 3;
	private static final int FILTER_START_MENU = 4;
	private static final int FILTER_NO_MENU = 5;
	
	static String TAG="myself";
	/**
	 * Static, so these values are shared by every instance of the activity and outlive it;
	 * onCreate overwrites startNameCode, endNameCode and from_activity only when the intent has
	 * extras, otherwise earlier values stay.
	 */
	static String startNameCode="";
	static String endNameCode="";
	static String old_sessionIdPic="";
	static String from_activity="";
	static String hiddenTagValue="";
	static String pass_url="";
    static String randCode="";
	
	ListView passStationiomListview;
	QueryStartEndTrainListAdapter queryStartEndTrainListAdapter;
	TextView shift_name_text_view;
	TextView shift_info_text_view;
	ProgressBar progressBar;
	String BIGipServertrainquery="";


	/**
	 * Filled from the intent extras in onCreate and reused for the query, the list header, the
	 * mail subject and the extras passed on item click.
	 */
	String shift_time="";
	String startName="";
	String endName="";
	
    /**
     * Set by onCreate to the station names percent-escaped as GBK; if encoding throws they stay ""
     * and the query goes out with empty names.
     */
    String startNameDecodeUtf="";//原始名根据显示编码 用在联接
    String endNameDecodeUtf="";
    

	/**
	 * Filled only by analyData2, keyed by the record's position as a decimal string; filters read
	 * from it and leave it unchanged, so it holds the full result until the next response.
	 */
	public HashMap<String,StartEndTrainInfo > stationInfoMap=new HashMap<String,StartEndTrainInfo>(); //从请求到的数据处理来的
	/**
	 * The map handed to the adapter; every filter clears it and re-keys the kept records from "0",
	 * so a list position always equals its key.
	 */
	public HashMap<String,StartEndTrainInfo > sellStationInfoMapFilter=new HashMap<String,StartEndTrainInfo>(); //程序调用的，跟数据来的应该类似
	
    public String shiftInfo;

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler(){    
        public void handleMessage(Message msg) {  
        	try
        	 {
            switch (msg.what) 
            {
                case 1:{
                     // A keyword anywhere in the reply, the first character included, counts. The
                     // thread's own failure text "请求数据失败，错误信息:…" holds 失败, so it shows the
                     // server-busy toast. finish() only schedules closing, so the
                     // parse below still runs; a failure text has no "~~" fields and yields an
                     // empty list.
                     String returnStr=(String)msg.obj;
                if(returnStr.indexOf("验证码输")>=0){
                	Toast.makeText(QueryLeftAct.this,"验证码输入错误,请重试!",Toast.LENGTH_LONG).show();	
                	QueryLeftAct.this.finish();
                }
                else if(returnStr.indexOf("过期")>=0){
                	Toast.makeText(QueryLeftAct.this,"验证码已过期,请重试!",Toast.LENGTH_LONG).show();	
                	QueryLeftAct.this.finish();
                }
                else if(returnStr.indexOf("出错")>=0){
                	Toast.makeText(QueryLeftAct.this,"查询出错,请稍后重试!",Toast.LENGTH_LONG).show();	
                	QueryLeftAct.this.finish();
                }
                else if(returnStr.indexOf("失败")>=0){
                	Toast.makeText(QueryLeftAct.this,"服务器忙,请稍后再试!",Toast.LENGTH_LONG).show();	
                	QueryLeftAct.this.finish();
                }
                
            	Log.d(TAG,returnStr);
            	// Hides the spinner made visible in onCreate before the list is built; any
            	// exception in this block is swallowed by the outer catch.
            	progressBar.setVisibility(View.GONE);
               	analyData2( returnStr);
                    break;}

            }
            }
        	
        	 catch(Exception e){
      		
      	   }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.query_shift_act);
        
        if(MainActivity.displayAnzhiAD)
        {
			new DisplayAnzhi(this);
        }

		shift_name_text_view=(TextView)findViewById(R.id.shift_name_text_view);
		shift_info_text_view=(TextView)findViewById(R.id.shift_info_text_view);
		
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the names and shift_time stay "" and the header text is not set.
        if(bundle!= null) {        	
        	shift_time=bundle.getString("shift_time");
        	startName=bundle.getString("startName");
        	endName=bundle.getString("endName");
        	startNameCode=bundle.getString("startNameCode");
        	endNameCode=bundle.getString("endNameCode");
            shift_name_text_view.setText(startName+"-"+endName+"("+shift_time+"),无票车次不显示\n点列表项可查车信息，更多点菜单键");	
            from_activity=bundle.getString("from_activity");
        }
        try
        { 
        	// URLEncoder turns each name into GBK percent-escapes so it can go into the query
        	// string.
        	startNameDecodeUtf=URLEncoder.encode(startName, "GBK");
        	endNameDecodeUtf=URLEncoder.encode(endName, "GBK");
        	
        }
        catch(Exception e){

        }

		// 去掉服务器地址末尾的"/"
		if(MainActivity.pref.length()>0){
			// Strips one trailing slash so that appending "/TrainQuery/…" gives a single slash; a
			// prefix of length 20 ending in "/" becomes its first 19 characters. Only one slash is
			// removed, and the change is written back to the shared MainActivity.pref.
			int len=MainActivity.pref.length();
			if( MainActivity.pref.substring(len-1).equals("/")){
				MainActivity.pref=MainActivity.pref.substring(0,len-1);
				
			}
		}
			// A GET query with the raw shift_time and the encoded names; postData stays empty
			// because the thread sends no request body.
			String url=MainActivity.pref+"/TrainQuery/query_left.jsp?shiftTime="+this.shift_time+"&startName="+startNameDecodeUtf+"&endName="+endNameDecodeUtf;
			String postData="";
	
		passStationiomListview = (ListView) findViewById(R.id.stationList);
	    // Item clicks open the chosen train's details; see mLeftListOnItemClick.
	    passStationiomListview.setOnItemClickListener(mLeftListOnItemClick);
	    	 Button backButton=(Button)findViewById(R.id.back_to_last);
	    	 backButton.setOnClickListener(new View.OnClickListener()
		    {

			    @Override
			    public void onClick(View v)
			    {
				    finish();

			    }
		    });
	    	
	    	 //跳转主菜单
	         Button backtoMainButton=(Button)findViewById(R.id.main_menu);
	    	 // Starts MainActivity and finishes this activity, so returning from the main menu
	    	 // does not land here.
	    	 backtoMainButton.setOnClickListener(new View.OnClickListener()
		    {

			    public void onClick(View v)
			    {
				    Intent intent=new Intent(QueryLeftAct.this,MainActivity.class);
				    startActivity(intent);            //开始另一个页面MainActivity
					finish();
			    }
		    });

			// The spinner stays up until mHandler receives the thread's single message.
			progressBar = (ProgressBar)findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);

			// Network I/O runs off the main thread; results come back only through mHandler.
			SendDataThread getDataThread = new SendDataThread(url, postData);
			getDataThread.start();
    }
	
  //点击列表项查看该车次信息
    AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

				// The position maps straight to a key of sellStationInfoMapFilter because the
				// filters re-key in list order. The adapter is told the selected row and
				// invalidated so it redraws the highlight. A null lookup does nothing; otherwise
				// QueryShiftActActivity starts with the train id and name, the date, the stations
				// and the source tag "QueryLeftAct".
				queryStartEndTrainListAdapter.setSelectItem(position);
			    queryStartEndTrainListAdapter.notifyDataSetInvalidated();
			    StartEndTrainInfo startEndTrainInfo=sellStationInfoMapFilter.get(position+"");
			    if( startEndTrainInfo!=null){
			        Toast.makeText(QueryLeftAct.this,"查看"+startEndTrainInfo.trainName+"列车信息",Toast.LENGTH_SHORT).show();
			        Intent intent=new Intent(QueryLeftAct.this, QueryShiftActActivity.class);
					intent.putExtra("shift_id", startEndTrainInfo.trainId);
					intent.putExtra("shift", startEndTrainInfo.trainName );//车次
					intent.putExtra("shift_time", shift_time);
					intent.putExtra("startName", startName);
					intent.putExtra("endName", endName);
					intent.putExtra("from_activity", "QueryLeftAct");
					 Bundle bundle = new Bundle();      
					 intent.putExtras(bundle);  
					 startActivity(intent);  //开始另一个页面QueryShiftActActivity
			   }

		}
	};
    
   
    
     /**
      * Fetches the URL on a worker thread and posts exactly one what=1 message to mHandler; its
      * obj is either the GBK-decoded body or a failure text.
      */
     class SendDataThread extends Thread    
    {   
        String url=null;
    String postStr=null;
        /**
         * Kept as a field so the finally block can disconnect the attempt's connection.
         */
        HttpURLConnection con = null;
        public SendDataThread(String url,String postStr)
        {   
            this.url=url;
     this.postStr=postStr; 
  
            
        }
        public void run()
        {   
        	// A 400 KB buffer shared by both attempts; each successful read starts writing again
        	// at offset 0.
        	byte buffer[]=new byte[1024*400];
            InputStream in=null;
            // At most two attempts: the loop ends after the first success or when retry reaches 0.
            // The single Message is reused, so obj holds only the last attempt's outcome.
            int retry=2;  //循环测试2次
            boolean ok=false;
            Message message = new Message();
            message.what = 1;
            while(retry>0&&!ok)
            {
            try
            {       
            	URL visit_url = new URL(url);
                con=(HttpURLConnection)visit_url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("GET");
	            Log.d(TAG,"1");
                // These headers ask the server to close the connection and not to serve a cached
                // copy; setUseCaches(false) turns off client-side caching as well.
                con.setRequestProperty("Connection", "Close"); 
        		con.setRequestProperty("Cache-Control", "no-cache");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                Log.d(TAG,"2");
                con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                
                con.setUseCaches(false);
               
                Log.d(TAG,"20:"+url);

                con.connect();
                in=con.getInputStream();
                byte temp[]=new byte[300];
                int readSize=0;
                int thisReadSize=0;
                // Reads in 300-byte chunks and stops once more than 409600 − 1000 = 408600 bytes
                // are held. A chunk adds at most 300, so the total stays at or below 408900 and
                // never overruns the buffer; a longer body is cut there.
                while((thisReadSize=in.read(temp))>0){
                	System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
                	readSize+=thisReadSize;
                	Log.d(TAG,"23:"+thisReadSize);
                	if(readSize>1024*400-1000)
                		break;
                }
                // Decoded as GBK, the same charset used to encode the query parameters.
                String OkStr= new String(buffer,0,readSize,"GBK");
                Log.d(TAG,"24:"+readSize+" OkStr:"+OkStr);
                 message.obj=OkStr;
                ok=true;

            }
            catch(Exception e)
            {  
	            // The exception text is embedded so the log and the handler's keyword checks can
	            // see it; the 失败 in this prefix triggers the server-busy toast.
	            message.obj = "请求数据失败，错误信息:" + e;
            	Log.d(TAG,"query left error:"+e);
            }
            finally
            {
                try
                {
                    // Any exception from disconnect is ignored, including a null con when the URL
                    // could not be opened on the first attempt.
                    con.disconnect();
                }
                catch(Exception error){}
            }
            retry--;
            Log.d(TAG,"retry:"+retry);
            }
            // Sent once, after the retry loop, so the handler sees only the final outcome.
            mHandler.sendMessage(message);  
       }
    }
    
    /**
     * Writes content with the platform default charset and replaces any earlier content because
     * append is false; analyData2 creates the file first.
     */
    public void save(File filename, String content)throws Exception{
		FileOutputStream outStream=new FileOutputStream(filename,false);//覆盖原有内容
		try{
			outStream.write(content.getBytes());
		}finally{
			outStream.close();
		}
	}
    
    /**
     * Result holder for getSubString: result stays "" and index −1 when the tags are not found.
     */
    class FindResult {
		String result="";
		int index=-1;
	}
	
///////////////////////////////搜索并截取字符串函数
	public FindResult getSubString(String temp,  //在该串中搜索
			int startIndex,   //从该索引处开始
			String startTag,   //标志字符串1
			String endTag    //标志字符串2
			){ 
		// Searches for startTag from startIndex, then for endTag after the end of startTag, and
		// returns the text between them, with index set to endTag's position so a caller can keep
		// searching from there. Example: temp "a[xy]b", startTag "[", endTag "]" and startIndex 0
		// give start 1, end 4, result "xy" and index 4.
		FindResult findResult=new FindResult();
		int start=temp.indexOf(startTag,startIndex);
		int end=temp.indexOf(endTag,startTag.length()+start);
		// On a miss the tag is printed to stdout and the empty default is returned.
		if(start>=0&&end>0){
			findResult.result=temp.substring(start+startTag.length(),end);
			findResult.index=end;
		}
		else
		System.out.println(startTag+"--"+"null");
		return findResult;
	}
    
    /**
     * Saves the raw response to a fixed file on external storage, then rebuilds both maps and
     * installs a new adapter. Records are separated by "<hr/>" and fields by "~~".
     */
    public void analyData2(String resultData){
    	
    	try{//保存返回的数据到SD卡文件
            File SDFile = Environment.getExternalStorageDirectory();
            // The file is overwritten on every response; any failure, such as storage not being
            // available, is ignored so parsing still runs.
            File myFile = new File(SDFile.getAbsolutePath() + File.separator+"MyFilelrk2.txt");
            if(!myFile.exists()){
            	myFile.createNewFile();
            }
            save(myFile, resultData);
        }catch(Exception e){}
    	
        try
        { 
        	shift_info_text_view.setText("");
        	shift_info_text_view.setVisibility(View.GONE);
                    		
        	int i=0;
            	{
            	stationInfoMap.clear();
            	String[] options = resultData.split("<hr/>");  
    			   sellStationInfoMapFilter.clear(); 
    			   int count=0;
    	        for(i = 0;i<options.length;i++){
    	        	String[] optionsxx =options[i].split("~~");  
    	        	// Records with fewer than 21 fields are skipped and use no key. String.split
    	        	// drops trailing empty strings, so a record whose last fields are empty also
    	        	// counts as short.
    	        	if(optionsxx.length<21)
    	        		{Log.d(TAG, "options[i].length()<21 is :"+optionsxx.length  +" data:"+options[i]);
    	        	continue;
    	        		}
    	        	
    	        	Log.d(TAG, "options[i].length() is 21  ");
    	        	// Fields are read by position: 0 is stored as trainGrade (the start filter
    	        	// looks for "isFirst" in it), 1 the id, 2 the name, 3 and 4 go unused, 5–8
    	        	// this trip's stations and times, 9–10 the train's origin and terminus, 11–20
    	        	// seat classes from business down to no-seat.
    	        	String trainGrade=optionsxx[0];
    	        	String trainId=optionsxx[1];
    	        	String trainName=optionsxx[2];
    	        	String trainStartStation=optionsxx[5];
    	        	String trainStartTime=optionsxx[6];
    	        	String trainEndStation=optionsxx[7];
    	        	String trainEndTime=optionsxx[8];
    	        	String orgTrainStartStation=optionsxx[9];
    	        	String orgTrainEndStation=optionsxx[10];
    	        	String priceBusiness=optionsxx[11];
    	        	String priceSpec=optionsxx[12];
    	        	String pricefirst=optionsxx[13];
    	        	String priceSecond=optionsxx[14];
    	        	String priceAdvanceSoftSleep=optionsxx[15];
    	        	String priceSoftSleep=optionsxx[16];
    	        	String priceHardSleep=optionsxx[17];
    	        	String priceSoft=optionsxx[18];
    	        	String priceHard=optionsxx[19];
    	        	String priceNoSeat=optionsxx[20];
    	        	
    	        	StartEndTrainInfo startEndTrainInfo=new StartEndTrainInfo();
    	        	startEndTrainInfo.trainId=trainId;    
    	        	startEndTrainInfo.trainGrade=trainGrade;    
    	        	startEndTrainInfo.trainName=trainName;
    	        	startEndTrainInfo.trainStartStation=trainStartStation;
    	        	startEndTrainInfo.trainStartTime=trainStartTime;
    	        	startEndTrainInfo.trainEndStation=trainEndStation;    
    	        	startEndTrainInfo.trainEndTime=trainEndTime;
    	        	startEndTrainInfo.orgTrainStartStation=orgTrainStartStation;
    	        	startEndTrainInfo.orgTrainEndStation=orgTrainEndStation;
    	        	startEndTrainInfo.priceBusiness=priceBusiness;
    	        	startEndTrainInfo.priceSpec=priceSpec;
    	        	startEndTrainInfo.pricefirst=pricefirst;
    	        	startEndTrainInfo.priceSecond=priceSecond;
    	        	startEndTrainInfo.priceAdvanceSoftSleep=priceAdvanceSoftSleep;
    	        	startEndTrainInfo.priceSoftSleep=priceSoftSleep;
    	        	startEndTrainInfo.priceHardSleep=priceHardSleep;
    	        	startEndTrainInfo.priceSoft=priceSoft;
    	        	startEndTrainInfo.priceHard=priceHard;
    	        	startEndTrainInfo.priceNoSeat=priceNoSeat;
    	        	// Marks the record as remaining-ticket data; getOkStr picks its seat labels
    	        	// from this value.
    	        	startEndTrainInfo.type="leftTicket";
    	        	// The key is count rather than i, so skipped records leave no gaps; for
    	        	// example, if record 1 of 3 is short, the others get keys "0" and "1".
    	        	stationInfoMap.put(count+"", startEndTrainInfo);
    	        		count++;	
    	        	}
    	        	Log.d(TAG, "stationInfoMap.size:"+stationInfoMap.size());
    	        	
    	        	// The displayed map starts as the full list. A new adapter is built on each
    	        	// response and bound to sellStationInfoMapFilter, so later filters only mutate
    	        	// that map and notify.
    	        	sellStationInfoMapFilter.putAll(stationInfoMap);
                	queryStartEndTrainListAdapter = new QueryStartEndTrainListAdapter(this,sellStationInfoMapFilter);
                	passStationiomListview.setAdapter(queryStartEndTrainListAdapter);
                    
                    // The hint about the menu appears only when at least one train was parsed.
                    if(count>0){
                    	Toast.makeText(this,"需要复制、过滤可点击菜单键",Toast.LENGTH_LONG).show();	
                    }
            }
            	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }   	
    }
    
    @Override
    public boolean  onCreateOptionsMenu (Menu menu) {
    		menu.add(0,SHARE_MENU,0,"信息分享(邮件)");
    		menu.add(0,CLIPBOARD_MENU,0,"复制到粘贴板");
    		menu.add(0,FILTER_NO_MENU,0,"显示全部");
    		menu.add(0,FILTER_START_MENU,0,"只显示始发车");
        	menu.add(0,FILTER_TYPE_MENU,0,"车型选择"); 
    	    return true;
    	}
    
  //选择查车型列车
  	private String chooseFlagTemp="全部";
   @Override
   public boolean  onOptionsItemSelected    (MenuItem item) {    
       
	   switch (item.getItemId()) {
       	
			case SHARE_MENU:{  //邮件分享
				try{
					// Share and copy both use getOkStr, which always covers the whole
					// stationInfoMap, not the filtered view.
					String emailSubject=startName+"-"+endName+"("+shift_time+")查询结果";
					String emailBody=getOkStr();
		        	Mail.send(emailSubject, emailBody,this);
				}
				catch(Exception e)
		       {
		    	   e.printStackTrace();
		        }
				
				break;
			}  
			case CLIPBOARD_MENU:{  //复制到粘贴板
				try{
		        	  // setText replaces whatever the clipboard held before.
		        	  ClipboardManager clip=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		        	  clip.setText(getOkStr());
		        	  Toast.makeText(QueryLeftAct.this,"信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();	 
				}
				catch(Exception e)
		       {
		    	   e.printStackTrace();
		        }
				
				break;
			} 
			
				
			case FILTER_TYPE_MENU:{  //选择查车型对话框，
				
				// Reset each time the dialog opens, so confirming without tapping an item shows
				// all trains.
				chooseFlagTemp="全部";
        		try{ 
        	        AlertDialog.Builder builder0=new AlertDialog.Builder(this); 
        	        builder0.setIcon(R.drawable.icon); 
        	        builder0.setTitle("选择列车类型"); 
        	        builder0.setSingleChoiceItems(R.array.train_type_array, 0,
        	                new DialogInterface.OnClickListener(){  
        	                   public void onClick(DialogInterface dialog,     //记下列表中选中的车型
        	                           int which){ 
        	                       // Reads the label from the same array the dialog lists, so
        	                       // which is a valid index.
        	                       chooseFlagTemp=QueryLeftAct.this.getResources().getStringArray(R.array.train_type_array)[which];
        	                        
        	                } 
        	             }  
        	            ); 
        	        builder0.setPositiveButton("确定",      //调用确定框，
        	             new DialogInterface.OnClickListener(){          
        	                   public void onClick(DialogInterface dialog,      
        	                           int which){ 
        	                  try{        		
        	                	  // Maps the chosen label to a trainName prefix: "高铁（G）" → "G"
        	                	  // keeps names such as "G12". "临客（L）" → "L". "临客" → the marker
        	                	  // "123", handled below as "name starts with a digit". A label
        	                	  // matching none of these leaves "全部", which is then used as a
        	                	  // literal prefix.
        	                	  String filterContentStr="全部";
        	                	  if(!chooseFlagTemp.equals("全部")){
        	                		  if( chooseFlagTemp.equals("高铁（G）"))
        	                			  filterContentStr="G";
        	                		  else if( chooseFlagTemp.equals("动车（D）"))
        	                			  filterContentStr="D";
        	                		  else if( chooseFlagTemp.equals("直特（Z）"))
        	                			  filterContentStr="Z";
        	                		  else if( chooseFlagTemp.equals("特快（T）"))
        	                			  filterContentStr="T";
        	                		  else if( chooseFlagTemp.equals("快速（K）"))
        	                			  filterContentStr="K";
        	                		  else if( chooseFlagTemp.equals("临客"))
        	                			  filterContentStr="123";
        	                		  else if(  chooseFlagTemp.equals("临客（L）"))
        	                			  filterContentStr="L";
        	                		  
        	                		  // Digit filter: keeps trains whose name starts with any of
        	                		  // 0–9.
        	                		  if(filterContentStr.equals("123")){
        		                		  Log.d("myself22","filterContentStr.length()>=1");
        			        			  sellStationInfoMapFilter.clear();
        			        			  int count=0;
        			        			   // Walks stationInfoMap by its contiguous keys and
        			        			   // copies matches into the shown map, re-keyed from "0"
        			        			   // in order; matches at keys 1 and 4 become keys 0 and
        			        			   // 1. The toast reports the count and
        			        			   // notifyDataSetChanged redraws the list.
        			        			   for(int i=0;i<stationInfoMap.size();i++){
        			        				   StartEndTrainInfo sellStationInfo=stationInfoMap.get(""+i);
        			        				   if(sellStationInfo.trainName.startsWith("0")||sellStationInfo.trainName.startsWith("1")||sellStationInfo.trainName.startsWith("2")||sellStationInfo.trainName.startsWith("3")||sellStationInfo.trainName.startsWith("4")||sellStationInfo.trainName.startsWith("5")||sellStationInfo.trainName.startsWith("6")||sellStationInfo.trainName.startsWith("7")||sellStationInfo.trainName.startsWith("8")||sellStationInfo.trainName.startsWith("9") ){
        			        				   	sellStationInfoMapFilter.put(""+count, stationInfoMap.get(i+""));
        			        				    count++;
        			        				   } 
        			        				   
        			        			   }
        			        			   Toast.makeText(QueryLeftAct.this,"有"+count+"条符合条件的记录",Toast.LENGTH_LONG).show();	
            	        				   // If no response has arrived yet the adapter is null;
            	        				   // the exception this throws is caught by the confirm
            	        				   // handler's catch, and the list stays empty.
            	        				   queryStartEndTrainListAdapter.notifyDataSetChanged();	 
        		                	  }
        		                	  else{
        		                		  Log.d("myself22","filterContentStr.length()>=1");
        			        			  sellStationInfoMapFilter.clear();
        			        			  int count=0;
        			        			   for(int i=0;i<stationInfoMap.size();i++){
        			        				   StartEndTrainInfo sellStationInfo=stationInfoMap.get(""+i);
        			        				   // Same re-keying as the digit branch, with a plain
        			        				   // prefix test; startsWith is case-sensitive.
        			        				   if(sellStationInfo.trainName.startsWith(filterContentStr)){
        			        				   	sellStationInfoMapFilter.put(""+count, stationInfoMap.get(i+""));
        			        				    count++;
        			        				   } 
        			        				   
        			        			   }
        			        			   Toast.makeText(QueryLeftAct.this,"有"+count+"条符合条件的记录",Toast.LENGTH_LONG).show();	
            	        				   queryStartEndTrainListAdapter.notifyDataSetChanged();	
        		                	  }
        	                		 
        	                	 }
        	                	  else{//chooseFlagTemp.equals("全部")
        	                		  // "全部" restores the full list without counting.
        	                		  sellStationInfoMapFilter.clear();
                  	        		  sellStationInfoMapFilter.putAll(stationInfoMap); 
                  	        		  queryStartEndTrainListAdapter.notifyDataSetChanged();
        	                	  }
        	                	
                	        }
                	        catch(Exception e)
                	       {
                	        }
        	                       
        	                } 
        	             }  
        	            );          
        	             // Cancel only dismisses the dialog; the previous filter stays in effect.
        	             builder0.setNegativeButton("取消",      
        	             new DialogInterface.OnClickListener(){          
        	                   public void onClick(DialogInterface dialog,      
        	                           int which){ 
        	                } }); 
        	             Dialog dialog0=builder0.create();
                    	  dialog0.show();  
                	        }
                	        catch(Exception e)
                	       {
                	        }
				break;
			}
			case FILTER_START_MENU:{  //只显示始发车
				
				
        		try{ 
        			
        	                 // startName only gates this filter: if it is null nothing changes,
        	                 // and if it is empty all trains are shown. The real test is whether
        	                 // field 0, stored as trainGrade, contains "isFirst".
        	                 String filterContentStr=startName;
        	                 if(filterContentStr!=null)
        	                 {   Log.d("myself22","filterContentStr is not  null");
        	                	if(filterContentStr.length()>=1){
        	                		 Log.d("myself22","filterContentStr.length()>=1");
        		        			  sellStationInfoMapFilter.clear();
        		        			  int count=0;
        		        			   for(int i=0;i<stationInfoMap.size();i++){
    		        				   StartEndTrainInfo sellStationInfo=stationInfoMap.get(""+i);
    		        				   if( sellStationInfo.trainGrade.indexOf("isFirst")>=0){
    		        				   	// Kept trains are re-keyed from "0" so list positions keep
    		        				   	// matching keys for the item click.
    		        				   	sellStationInfoMapFilter.put(""+count, stationInfoMap.get(i+""));
    		        				    count++;
    		        				   }    	                	    		        				          		        			        			   
        		        			   }
        		        			   Toast.makeText(QueryLeftAct.this,"有"+count+"条符合条件的记录",Toast.LENGTH_LONG).show();	
            	        				   queryStartEndTrainListAdapter.notifyDataSetChanged();	
        		                	 }
        	                	 else {
        	                		 Log.d("myself22","filterContentStr.length()>=1 else");
        	                		 Log.d(TAG,"filterContentStr is   null");
        		        			  sellStationInfoMapFilter.clear();
        		        			  sellStationInfoMapFilter.putAll(stationInfoMap); 
        		        			  Toast.makeText(QueryLeftAct.this,"有"+sellStationInfoMapFilter.size()+"条符合条件的记录",Toast.LENGTH_LONG).show();	
            	        				   queryStartEndTrainListAdapter.notifyDataSetChanged();	
        	                		 
        	                	 } 
        	                	
        	                 }
        	                	  
                	        }
                	        catch(Exception e)
                	       {
        	                	    e.printStackTrace();
                	        }
				
				break;
                	        }
              
					
			case FILTER_NO_MENU:{  //显示全部
				try{
					// Undoes any filter by copying the full map back; before data arrives the
					// adapter is null and the exception is swallowed.
					sellStationInfoMapFilter.clear();
 		        		  sellStationInfoMapFilter.putAll(stationInfoMap); 
  	        				   queryStartEndTrainListAdapter.notifyDataSetChanged();		
				}
				catch(Exception e)
			       {
			        }
				
				break;
			}          	
    		
    	    	
    	}    	
    	    return true;
    	} 
    
    
    /**
     * Builds a text report of every parsed train from stationInfoMap, numbered from 1, with each
     * block ending in a dashed line.
     */
    public String getOkStr(){
    	StringBuffer sb=new StringBuffer();
    	
    	for(int i=0;i<stationInfoMap.size();i++){
    		StartEndTrainInfo startEndTrainInfo=stationInfoMap.get(""+i);
    		// A train "G12" from A to B starts its block with "1 G12发站:A 到站:B", followed by the
    		// times on the same line.
    		sb.append((i+1)+" "+startEndTrainInfo.trainName+"发站:"+startEndTrainInfo.trainStartStation+" 到站:"+startEndTrainInfo.trainEndStation.trim());    
    		String startEndTrainInfoStr="";
    		startEndTrainInfoStr+=" 发时:"+startEndTrainInfo.trainStartTime+" 到时:"+startEndTrainInfo.trainEndTime+"\n";
    		
    		// analyData2 always sets type "leftTicket", so its records get the remaining-ticket
    		// labels and no origin/terminus line.
    		if(startEndTrainInfo.type.equals("starEndTrain"))
    			startEndTrainInfoStr+=" 始发站:"+startEndTrainInfo.orgTrainStartStation+" 终到站:"+startEndTrainInfo.orgTrainEndStation+"\n";
    		
    		if(startEndTrainInfo.type.equals("starEndTrain"))
    			startEndTrainInfoStr+=" 始站到本站票价:";
    		else if(startEndTrainInfo.type.equals("leftTicket"))
    			startEndTrainInfoStr+="余票信息:";
    			
    		
    		
    		// Only non-empty seat fields are printed, so a class with an empty value is left out
    		// entirely.
    		if(startEndTrainInfo.priceBusiness.length()>0)
    			startEndTrainInfoStr+="商务座:"+startEndTrainInfo.priceBusiness+" ";
    		if(startEndTrainInfo.priceSpec.length()>0)
    			startEndTrainInfoStr+="特等座:"+startEndTrainInfo.priceSpec+" ";
    		if(startEndTrainInfo.pricefirst.length()>0)
    			startEndTrainInfoStr+="一等座:"+startEndTrainInfo.pricefirst+" ";
    		if(startEndTrainInfo.priceSecond.length()>0)
    			startEndTrainInfoStr+="二等座:"+startEndTrainInfo.priceSecond+" ";
    		if(startEndTrainInfo.priceAdvanceSoftSleep.length()>0)
    		{  String txt="";
    			if(startEndTrainInfo.type.equals("starEndTrain"))
    				txt="高级软卧上/下:";
    			else if(startEndTrainInfo.type.equals("leftTicket"))
    				txt="高级软卧:";
    			
    			startEndTrainInfoStr+=txt+startEndTrainInfo.priceAdvanceSoftSleep+" ";
    		}
    			if(startEndTrainInfo.priceSoftSleep.length()>0){
    				String txt="";
        			if(startEndTrainInfo.type.equals("starEndTrain"))
        				txt="软卧上/下:";
        			else if(startEndTrainInfo.type.equals("leftTicket"))
        				txt="软卧:";    				
    			
    			startEndTrainInfoStr+=txt+startEndTrainInfo.priceSoftSleep+" ";
    			}
    		if(startEndTrainInfo.priceHardSleep.length()>0){
    			
    			String txt="";
    			if(startEndTrainInfo.type.equals("starEndTrain"))
    				txt="硬卧上中下:";
    			else if(startEndTrainInfo.type.equals("leftTicket"))
    				txt="硬卧:";
    			startEndTrainInfoStr+=txt+startEndTrainInfo.priceHardSleep+" ";
    			}
    		if(startEndTrainInfo.priceSoft.length()>0)
    			startEndTrainInfoStr+="软座:"+startEndTrainInfo.priceSoft+" ";
    		if(startEndTrainInfo.priceHard.length()>0)
    			startEndTrainInfoStr+="硬座:"+startEndTrainInfo.priceHard+" ";
    		// The no-seat field is printed only for "leftTicket" records.
    		if(startEndTrainInfo.type.equals("leftTicket")&&startEndTrainInfo.priceNoSeat.length()>0)
    			startEndTrainInfoStr+="无座:"+startEndTrainInfo.priceNoSeat+" ";
    		
    		sb.append(startEndTrainInfoStr);
    		sb.append("\n--------------------------------\n");
    	}
    	return new String(sb);
    }
    
}
