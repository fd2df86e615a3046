/*
 * Shows the flights between two cities for one date. The route and date arrive in the launching
 * intent, and makeUrl turns them into a gb2312-encoded query. A SendDataThread posts it and reads
 * the reply off the UI thread, then hands it to mHandler, where analyData splits it into
 * StartEndTrainInfo records kept in stationInfoMap and in a second map given to the list adapter.
 * The next-day, previous-day and reverse buttons change shift_time or swap the cities, then repeat
 * the same makeUrl-then-thread sequence. The options menu mails or copies a text summary that
 * getOkStr builds from stationInfoMap.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.bean.StartEndTrainInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;
import com.syvovan.train.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class AirportStartEndAct extends Activity {
	private static final int SHARE_MENU = 0;  
	private static final int CLIPBOARD_MENU = 2;  
	private static final int FILTER_TYPE_MENU = 3;  
	private static final int FILTER_START_MENU = 4; 
	private static final int FILTER_NO_MENU = 5; 
	static String TAG = "myself";
	static String sessionId = "";
	static String old_sessionId = "";
	static String old_sessionIdPic = "";
	static String from_activity = "";
	static String pass_url = "";
	static String randCode = "" ;
	ListView passStationiomListview;
	ProgressBar progressBar;
	AirportStartEndTrainListAdapter queryStartEndTrainListAdapter;
	
	public String shiftInfo;
	TextView shift_name_text_view;
	TextView shift_info_text_view;
	String shift_time = "";
	String startName = "";
	String endName = "";
	String url = "";
	String postData = "";
	String startNameDecodeUtf = "";
	String endNameDecodeUtf = "";
	
	String chooseFlagTemp = "全部";

	/**
	 * Keyed by row position as a string ("0", "1", ...), which getOkStr relies on to walk the rows
	 * in order; cleared and rebuilt on every reply.
	 */
	public HashMap<String,StartEndTrainInfo> stationInfoMap = new HashMap<String, StartEndTrainInfo>();
	/**
	 * Holds the same StartEndTrainInfo objects as stationInfoMap, not copies, and is the map the
	 * list adapter displays.
	 */
	public HashMap<String,StartEndTrainInfo> sellStationInfoMapFilter = new HashMap<String, StartEndTrainInfo>();
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_shift_act);
        
        if (MainActivity.displayAnzhiAD){
			new DisplayAnzhi(this);
    	}
        
        shift_name_text_view = (TextView) this.findViewById(R.id.shift_name_text_view);
        shift_info_text_view = (TextView) this.findViewById(R.id.shift_info_text_view);
        //  得到Intent传过来的信息
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the route and date stay empty strings, and the first request is still
		// sent with them.
		if (bundle!=null)
		{
			shift_time = bundle.getString("shift_time");
			startName = bundle.getString("startName");
			endName = bundle.getString("endName");
			from_activity = bundle.getString("from_activity");
			
			shift_name_text_view.setText(startName+"-->"+endName);
			shift_info_text_view.setText(shift_time);
			
		}
		
		passStationiomListview = (ListView) this.findViewById(R.id.stationList);
		//	点击“下一天”的时候
		Button nextDayButton = (Button)findViewById(R.id.to_next);
		nextDayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Util.DatetimeAdd shifts the date by one day; makeUrl must run after it so both
				// the query and the header pick up the new date.
				shift_time = Util.DatetimeAdd(shift_time,1);
				makeUrl();
				// With a null body the thread writes nothing before flushing, so the parameters
				// travel only in the URL query string.
				SendDataThread getDataThread = new SendDataThread(url,null);
				getDataThread.start();
				progressBar = (ProgressBar)findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE); 
			}
		});
		
		//	点击“前一天”的时候
		Button prevDayButton = (Button)findViewById(R.id.to_prev);
		prevDayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				shift_time = Util.DatetimeAdd(shift_time,-1);
				makeUrl();
				SendDataThread getDataThread = new SendDataThread(url,postData);
				getDataThread.start();
				progressBar = (ProgressBar)findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE); 
			}
		});
		
		//	点击“反转”的时候
		Button reverseButton = (Button)findViewById(R.id.to_reverse);
		reverseButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Swaps the two city names in place and keeps the date; pressing again swaps them
				// back.
				String temp = startName;
				startName = endName;
				endName = temp;
				makeUrl();
				SendDataThread getDataThread = new SendDataThread(url,postData);
				getDataThread.start();
				progressBar = (ProgressBar)findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE); 
			}
		});
		
		
		
		// The first load uses the same sequence as the buttons: build url and postData, start the
		// thread, then show the progress bar that mHandler hides when the reply arrives.
		makeUrl();
		SendDataThread getDataThread = new SendDataThread(url,postData);
		getDataThread.start();
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE); 
		
    }
    
    /**
     * Rebuilds url and postData from the current route and date and refreshes the header text, so
     * it must be called on the UI thread.
     */
    public void makeUrl(){
    	
    	shift_info_text_view.setText(shift_time);
		shift_name_text_view.setText(startName+"-->"+endName);
    	
    	try {
        	// City names are percent-encoded as gb2312 bytes, matching the gb2312 decoding of the
        	// reply; the date is appended without encoding.
        	postData = "startCity="+URLEncoder.encode(startName,"gb2312");
        	postData += "&endCity="+URLEncoder.encode(endName,"gb2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData += "&date="+shift_time;
		
		Log.d(TAG, "postData:"+postData);
    	
		// The same parameter string serves as this query string and, for most callers, also as the
		// POST body.
		url = MainActivity.pref+ "/TrainQuery/airport.jsp?"+postData;
    }
    
    
    /**
     * Appends rather than overwrites, because the stream is opened in append mode; content is
     * encoded with the platform default charset.
     */
    public void save(File filename,String content) throws Exception {  
    	FileOutputStream outStream = new FileOutputStream(filename,true);  
        outStream.write(content.getBytes());  
        outStream.close(); 
    }  
    
    public void analyData(String data){
    	// A reply without the field separator "~`", such as the failure text built in
    	// SendDataThread, is reported and the activity is closed.
    	if (data.indexOf("~`")<0){
    		Toast.makeText(this, "查询出错，请重试", Toast.LENGTH_SHORT).show();
    		finish();
    		return;
    	}
    	
    	// Records are separated by "<hr/>" and fields by "~`". Each record needs at least eight
    	// fields: "CA1~`B737~`08:00~`10:00~`PEK~`SHA~`800~`yuan" gives priceBusiness "800 yuan". A
    	// shorter record throws ArrayIndexOutOfBoundsException, which mHandler catches and only
    	// logs.
    	String resultArray[] = data.split("<hr/>");
    	// The count shown is the number of "<hr/>"-separated pieces, taken before any row is
    	// parsed.
    	shift_info_text_view.setText(shift_time+"共"+resultArray.length+"趟航班(仅供参考)");
    	
    	stationInfoMap.clear();
    	sellStationInfoMapFilter.clear();
		
    	for (int pos=0;pos<resultArray.length;pos++){
			StartEndTrainInfo startEndTrainInfo = new StartEndTrainInfo();
			
			String row[] = resultArray[pos].split("~`");

			startEndTrainInfo.trainId = pos+"";
			startEndTrainInfo.trainName = row[0];
			startEndTrainInfo.trainGrade = row[1];
			startEndTrainInfo.trainStartTime = row[2];
			startEndTrainInfo.trainEndTime = row[3];
			startEndTrainInfo.trainStartStation = row[4];
			startEndTrainInfo.trainEndStation = row[5];
			startEndTrainInfo.priceBusiness = row[6]+" "+row[7];
			
			stationInfoMap.put(pos+"", startEndTrainInfo);
    	}
    	
    	
    	Log.d(TAG, "----------------------------------");
		Log.d(TAG, "stationInfoMap.size:"+stationInfoMap.size());

		// putAll copies references, so edits that getOkStr makes to these objects also show
		// through the adapter's map.
		sellStationInfoMapFilter.putAll(stationInfoMap);
		queryStartEndTrainListAdapter = new AirportStartEndTrainListAdapter(this,sellStationInfoMapFilter);
        passStationiomListview.setAdapter(queryStartEndTrainListAdapter);
        
       
        Toast.makeText(this, "需要复制可点击菜单键", Toast.LENGTH_SHORT).show();    	
    }
    

    
    
    
    /**
     * Performs one POST on its own thread and always reports back to mHandler with what = 1,
     * carrying either the decoded reply or an error text.
     */
    class SendDataThread extends Thread {
		String url;
		String postStr;
		
		public SendDataThread(String url,String postStr) {
			this.url = url;
			this.postStr = postStr;
		}
		HttpURLConnection con = null;
		public void run() {
            try {
            	
            	// On a "wap" network the result of Util.transWapUrl is split on "~": element 0 is
            	// the address actually opened, and element 1 is sent as the X-Online-Host header.
            	if (MainActivity.netType.equals("wap")){
            		String resultArrray[]=Util.transWapUrl(url,MainActivity.privider).split("~");
            		if (resultArrray==null) {
            			return;
            		}
            		URL visit_url = new URL(resultArrray[0]);
            		con= (HttpURLConnection) visit_url.openConnection(); 
            		con.setRequestProperty ("X-Online-Host",resultArrray[1]);
            	}
            	else {
            		URL reqURL = new URL(url);
                	con = (HttpURLConnection) reqURL.openConnection();
				}

            	// Sets a 20-second connect timeout; no read timeout is set here.
            	con.setConnectTimeout(20*1000);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                Log.d(TAG, "1");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Cache-Control", "no-cache");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                Log.d(TAG, "2");
                con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                con.setUseCaches(false);

            	if (postStr!=null){
            		con.getOutputStream().write(postStr.getBytes());
            	}
            	
            	// Runs even when postStr is null, so the request goes out as a POST either way.
            	con.getOutputStream().flush();
            	Log.d(TAG, "22");
                // 读取服务器端返回的内容
            	InputStream in = con.getInputStream();
		        // Reads in 100-byte chunks into a fixed 100 KB buffer. The loop stops once len
		        // exceeds 102300, because while len is at most 102300 one more 100-byte chunk
		        // still ends at or below 102400. Any longer reply is cut off.
		        byte[] temp=new byte[100];
		        byte[] buffer = new byte[1024*100];
		        int len = 0;
		        int j=0;
		        while ((j = in.read(temp)) > 0) {
		        	System.arraycopy(temp, 0, buffer, len, j);
		        	len+=j;
		        	//最大值超过限制，会出索引越界错误
		        	if (len>1024*100-100){
		        		break;
		        	}
		        }
		        
		        Message message = new Message();
				message.what = 1;
				String data="";
				try {
					data = new String(buffer, "gb2312");
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.obj = data.trim();
				Log.d(TAG, "message.obj :"+message.obj );
				mHandler.sendMessage(message);
				con.disconnect();
            } catch (Exception e) {  
            	//网络通信错误
            	Message message = new Message();
				message.what = 1;
            	message.obj = "请求数据失败，错误信息:"+e;
            	mHandler.sendMessage(message);
            }finally{
            	//关闭网络链接
            	try {
    				// Runs even after the success path has already disconnected. If URL creation
    				// failed, con is still null, and the empty catch swallows the resulting
    				// exception.
    				con.disconnect();
    			} catch (Exception e) {
    			}
            }
		}
    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views; any exception from analyData is logged and dropped.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String returnStr = "";
		    try{
		      switch (msg.what)
		      {
			        case 1:
			          // Hidden before parsing, so the bar disappears even when analyData throws.
			          progressBar.setVisibility(View.GONE); 
			          returnStr = (String)msg.obj;
			          analyData(returnStr);
			          Log.d(TAG, "start analy...........");
			          break;
			        default:
			        	break;
		      }
		    	
		    } catch (Exception e) {
		    	Log.d(TAG, "start analy ex:"+e);
		    }
		    
		}

	};
	
	
	/***********************************************菜单部分**********************************************************************/
	  @Override  
	    public boolean onCreateOptionsMenu(Menu menu) {  
		  
		  menu.add(Menu.NONE, SHARE_MENU, 0, "信息分享");  
		  menu.add(Menu.NONE, CLIPBOARD_MENU, 0, "复制到粘贴板");  
		  
		  return true;  
	  }  
	    
	    @Override  
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	switch (item.getItemId()) { 
            case SHARE_MENU:
                try {
                	// The subject names the route and date, and the body is the same text the
                	// clipboard option copies.
                	String emailSubject=startName+"-"+endName+"("+shift_time+")查询结果";
                	String emailBody = getOkStr();
                    Mail.send(emailSubject,emailBody,this);  
                } catch (Exception e) {
                	e.printStackTrace();
                }
                break;
            case CLIPBOARD_MENU:
                try {
                	ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                	clip.setText(getOkStr());
                    Toast.makeText(this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();  
                } catch (Exception e) {
                	e.printStackTrace();
                }
                break;
            default:
                break;
	    	}
	    	
	        return true;  
	    }  
		  
	  /**
	   * Walks keys "0" to size-1, which exist only because analyData keys rows by position; a
	   * missing key would throw NullPointerException. It strips "\n" and "<br>" from the stored
	   * objects themselves, not from copies, so the cleaned values persist.
	   */
	  public String getOkStr(){
		  StringBuffer sb = new StringBuffer();

		  for (int i=0;i<stationInfoMap.size();i++){
			  StartEndTrainInfo startEndTrainInfo = stationInfoMap.get(i+"");
			  startEndTrainInfo.trainName = startEndTrainInfo.trainName.replace("\n", "");
			  startEndTrainInfo.trainGrade = startEndTrainInfo.trainGrade.replace("<br>", "");
			  startEndTrainInfo.trainEndStation = startEndTrainInfo.trainEndStation.replace("<br>", "");
			  
			  sb.append((i+1)+" "+startEndTrainInfo.trainName+"\n");
			  sb.append("机型: "+startEndTrainInfo.trainGrade+"\n");
			  
			  String startEndTrainInfoStr = "";
			  startEndTrainInfoStr+=" 起飞:"+startEndTrainInfo.trainStartTime +" 到达:"+ startEndTrainInfo.trainEndTime+"\n" ;
			  startEndTrainInfoStr+=" 起飞机场:"+startEndTrainInfo.trainStartStation +" 降落机场:"+ startEndTrainInfo.trainEndStation+"\n" ;
			  // Adds the price line only when priceBusiness is non-empty. As built in analyData it
			  // always holds at least the joining space, so the line is always added.
			  if (startEndTrainInfo.priceBusiness.length()>0){
				  startEndTrainInfoStr+="参考报价:"+ startEndTrainInfo.priceBusiness + " ";
			  }
			  
			  sb.append(startEndTrainInfoStr);
			  sb.append("\n--------------------------------\n");
		  }
		  return new String(sb);
	  }
	  
	  
}
