/*
 * Fetches the remaining-ticket listing for a start and end station on one date, parses it into
 * StartEndTrainInfo rows and shows them in a list that can be filtered, copied or mailed. onCreate
 * reads the query from the launching Intent, builds a form-encoded POST body and starts
 * SendDataThread, which posts it with the stored session cookies and returns the response text to
 * mHandler as message 1. The handler closes the screen on recognised error text and, when
 * from_activity ends with "QueryLeftInput", calls analyData, which fills stationInfoMap with keys
 * "0", "1", ... and copies it into sellStationInfoMapFilter, the map the list adapter shows. The
 * menu filters rebuild sellStationInfoMapFilter from stationInfoMap with fresh keys counted from
 * 0, so a list position is also a key of the filtered map.
 */
package com.syvovan.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.syvovan.train.tools.Base64;
import com.syvovan.train.tools.Mail;
import com.syvovan.train.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryLeftActOld extends Activity{
	static  String TAG = "myself";
	 ListView passStationiomListview ;	
	 ProgressBar progressBar ;
	 /**
	  * Static, so these values are shared by every instance of this activity; requests send
	  * old_sessionId and old_sessionIdPic as cookies, while sessionId only receives the cookie cut
	  * from each response.
	  */
	 static String sessionId ="";
	 static String old_sessionId = "";
	 static String old_sessionIdPic = "";
	 static String from_activity = "";
	 static String hiddenTagValue = "";
	 static String pass_url = "";
	 static String randCode = "";
	 QueryStartEndTrainListAdapter queryStartEndTrainListAdapter   ; 
	 TextView shift_name_text_view ;
	 TextView shift_info_text_view ; 
 	String BIGipServertrainquery = "";
	String shift_time = "";
	String startName = "";
	String endName = "";
	
	/**
	 * Station names after Base64.encodeLiusheng with the key "liusheng"; they stay empty if that
	 * call throws, and the POST then carries empty station fields.
	 */
	String startNameDecodeUtf = "";
	String endNameDecodeUtf = "";
	/**
	 * Holds every parsed row, keyed by its zero-based parse index as a string; the filter methods
	 * read it back with get(i+"") for i from 0 to size-1, so the keys must stay consecutive.
	 */
	public HashMap<String,StartEndTrainInfo> stationInfoMap = new HashMap<String,StartEndTrainInfo>();
	/**
	 * Rows currently shown by the adapter, keyed by display position ("0", "1", ...); the filters
	 * clear and refill it in place so the adapter keeps the same map object.
	 */
	public HashMap<String,StartEndTrainInfo> sellStationInfoMapFilter = new HashMap<String,StartEndTrainInfo>();
	private final static int SHARE_MENU = 0;
	private final static int CLIPBOARD_MENU = 2;
	private final static int FILTER_TYPE_MENU = 3;
	private final static int FILTER_START_MENU = 4;
	private final static int FILTER_NO_MENU = 5;
	
	/**
	 * Used first for the cleaned header text shown in shift_info_text_view, then reused as scratch
	 * for each row line while analyData parses.
	 */
	public String  shiftInfo;
	
	
	
	/**
	 * Marks the tapped row as selected, then opens QueryShiftActActivity for that train with the
	 * stored cookies and "trainInfoByStation.jsp" as pass_url.
	 */
	AdapterView.OnItemClickListener   mLeftListOnItemClick = new  AdapterView.OnItemClickListener () {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
		  queryStartEndTrainListAdapter.setSelectItem(position);
		  queryStartEndTrainListAdapter.notifyDataSetInvalidated();
		  // The list position works as the key because every filter refills this map with keys
		  // counted from 0; a missing key gives null and the tap then only changes the selection.
		  StartEndTrainInfo   startEndTrainInfo = sellStationInfoMapFilter.get(position+"");
		  if(startEndTrainInfo != null){
			  Toast.makeText(QueryLeftActOld.this, "查看"+startEndTrainInfo.trainName+"列车信息", Toast.LENGTH_SHORT).show();

				Intent i = new  Intent (QueryLeftActOld.this, QueryShiftActActivity.class);
			
				i.putExtra("trainNameUrl", startEndTrainInfo.trainNameUrl);
				i.putExtra("pass_url", "trainInfoByStation.jsp");
				i.putExtra("shift", startEndTrainInfo.trainName);
				i.putExtra("shift_time", shift_time);
				// The cookies passed on are the ones this screen received, not the sessionId cut
				// from this screen's response.
				i.putExtra("sessionId", old_sessionId);
				i.putExtra("sessionIdPic", old_sessionIdPic);
				i.putExtra("from_activity","QueryStartEndAct");
				Bundle bundle = new Bundle();
				 i.putExtras(bundle);
				 QueryLeftActOld.this.startActivity(i);
		  }
		}
	}; 
    /**
     * Reads the query from the extras, builds the POST body, wires the buttons and list, and
     * starts the request thread; the list stays empty until mHandler passes the response to
     * analyData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        
        setContentView(R.layout.query_shift_act);
        shift_name_text_view = (TextView) findViewById(R.id.shift_name_text_view) ;
        shift_info_text_view = (TextView) findViewById(R.id.shift_info_text_view) ;
       
        Intent i = getIntent();
       
        Bundle bundle = i.getExtras();
		// With no extras every query field stays empty, and the date slicing below then throws
		// before any request starts.
		if (bundle != null) {
			shift_time = bundle.getString("shift_time");
			 startName = bundle.getString("startName") ;
			 endName = bundle.getString("endName") ;
			 old_sessionId = bundle.getString("sessionId") ;	
			 old_sessionIdPic = bundle.getString("sessionIdPic") ;	
			 hiddenTagValue = bundle.getString("hiddenTagValue");
			 randCode = bundle.getString("randCode");
			
			 shift_name_text_view.setText(startName+"-"+endName+"("+shift_time+")\n点击列表项可查车信息，更多点击菜单键");
			 from_activity = bundle.getString("from_activity");
		}
		
		// When MainActivity.hasAuth is 0, the hiddenTagValue from the extras is replaced by a
		// fixed value before it becomes the first part of the body.
		if(MainActivity.hasAuth == 0 ){
			hiddenTagValue = "ictM=9004";
		}
		// hiddenTagValue is placed first and as it stands, so it must already be in name=value
		// form.
		String postData = hiddenTagValue +"&fdl=&lx=00";
		// shift_time is sliced by fixed offsets, so it must be laid out like "yyyy-MM-dd":
		// characters 0-3 give nyear3, 5-6 give nmonth3 and 8-9 give nday3; a string shorter than
		// ten characters throws here.
		postData += "&nyear3="+shift_time.substring(0, 4);
		postData += "&nyear3_new_value=true";
		postData += "&nmonth3="+shift_time.substring(5, 7);
		postData += "&nmonth3_new_value=true";
		postData += "&nday3="+shift_time.substring(8,10);		
		postData += "&nday3_new_value=false";
		 try{
			    startNameDecodeUtf =  Base64.encodeLiusheng(startName, "liusheng");
				endNameDecodeUtf =  Base64.encodeLiusheng(endName, "liusheng");	
			
			}catch(Exception e){
				
			}
			// Both branches append the same station fields; hasAuth changes the body only through
			// hiddenTagValue above and randCode below.
			if(MainActivity.hasAuth ==1){
				postData +=  "&startStation_ticketLeft="+startNameDecodeUtf;
				postData += "&startStation_ticketLeft_new_value=false";
				postData +=  "&arriveStation_ticketLeft="+endNameDecodeUtf;
				postData += "&arriveStation_ticketLeft_new_value=false";
			}else{
				postData +=  "&startStation_ticketLeft="+startNameDecodeUtf;
				postData += "&startStation_ticketLeft_new_value=false";
				postData +=  "&arriveStation_ticketLeft="+endNameDecodeUtf;
				postData += "&arriveStation_ticketLeft_new_value=false";
			}										
			// Fixed fields sent unchanged on every request; the body carries no train code.
			postData += "&trainCode=&trainCode_new_value=true&rFlag=1&name_ckball=value_ckball&tFlagDC=DC";
			
			
			postData += "&tFlagZ=Z&tFlagT=T&tFlagK=K&tFlagPK=PK&tFlagPKE=PKE&tFlagLK=LK";
			// randCode, taken from the extras, is appended only when hasAuth is 1.
			if(MainActivity.hasAuth == 1 ){
				postData += "&randCode=" + randCode;
			}
			
		
		 Log.d(TAG,"postData:"+postData);
		String url = "http://dynamic.12306.cn/TrainQuery/iframeLeftTicketByStation.jsp";
	    // The click listener is attached now, but the adapter is only set once analyData has
	    // parsed a response.
	    passStationiomListview = (ListView)findViewById(R.id.stationList) ;
	    passStationiomListview.setOnItemClickListener(mLeftListOnItemClick);
		
		Button backButton = (Button) findViewById(R.id.back_to_last);
		
		backButton.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				QueryLeftActOld.this.finish();
			}
		});

		// Opens MainActivity and finishes this screen, so Back does not return here.
		Button backtoMainButton = (Button) findViewById(R.id.main_menu);
		backtoMainButton.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				// 返回主界面
				Intent i = new  Intent (QueryLeftActOld.this, MainActivity.class);
				QueryLeftActOld.this.startActivity(i);
				QueryLeftActOld.this.finish();
			}
		});

		 progressBar = (ProgressBar) findViewById(R.id.progressBar);
		 // Stays visible until mHandler hides it after a response has been handled.
		 progressBar.setVisibility(View.VISIBLE);
			// The network call runs off the main thread; its only result is the single message
			// sent to mHandler.
			SendDataThread getDataThread = new SendDataThread(url,postData);
			getDataThread.start();
    }
    
/**
 * Created while the activity is being built on the main thread, so handleMessage runs there and
 * may touch views; it only acts on message 1.
 */
final private Handler mHandler = new Handler() {
public void handleMessage(Message msg) {
// Any exception here is swallowed, and the progress bar then stays visible.
try{
switch (msg.what) {
case 1:
	 String returnStr = (String )msg.obj;
	  // Markers are tested in order and the first match shows a toast and finishes; the failure
	  // text SendDataThread builds contains "失败", so a failed request ends at the fourth test.
	  if(returnStr.indexOf("验证码输") >= 0){
		  Toast.makeText(QueryLeftActOld.this, "验证码输入错误,请重试!", Toast.LENGTH_LONG).show();
		  QueryLeftActOld.this.finish();
	  }else
		  if(returnStr.indexOf("过期") >= 0){
		  Toast.makeText(QueryLeftActOld.this, "验证码已过期,请重试!", Toast.LENGTH_LONG).show();
		  QueryLeftActOld.this.finish();
	  }else
		  if(returnStr.indexOf("出错") >= 0){
		  Toast.makeText(QueryLeftActOld.this, "查询出错,请稍后重试!", Toast.LENGTH_LONG).show();
		  QueryLeftActOld.this.finish();
	  }else
		  if(returnStr.indexOf("失败") >= 0){
		  Toast.makeText(QueryLeftActOld.this, "服务器忙,请稍后再试!", Toast.LENGTH_LONG).show();
		  QueryLeftActOld.this.finish();
	  }
	
	  // finish() does not end this method, so after an error toast the text is still parsed when
	  // from_activity ends with "QueryLeftInput".
	  if(from_activity.endsWith("QueryLeftInput")){
		  
		  analyData(returnStr);
	  }
		
	 progressBar.setVisibility(View.GONE);
break;
}
}catch(Exception e){
}
}};

/**
 * Posts postStr to url once, with up to two attempts, and always ends by sending one message to
 * mHandler with the response text or a failure text.
 */
class SendDataThread extends Thread {
String url = "";
String postStr = "";
HttpURLConnection con = null;

public SendDataThread(String urlTemp, String postData) {
url = urlTemp;
postStr = postData;

}

public void run() {
 // Fixed 300 KB buffer; a response longer than about 299 KB is cut off.
 byte[] buffer = new byte[300 * 1024];
 // The loop ends on the first success through break, or after the second exception leaves msg.obj
 // holding the failure text.
 int retryTimes = 2;
 Message msg = new Message();
msg.what = 1;
while (retryTimes > 0) {
    try {
        //检查网络类型
        if (MainActivity.netType.equals("wap")) {
            String result = Util.transWapUrl(url, MainActivity.privider);
            String[] resultArrray = result.split("~");
            if (resultArrray == null) {
                return;
            }
            con = (HttpURLConnection) new URL(resultArrray[0]).openConnection();
            con.setRequestProperty("X-Online-Host", resultArrray[1]);
        } else {
            con = (HttpURLConnection) new URL(url).openConnection();
        }
        //设置发送方式
       con.setDoOutput(true);
       con.setRequestMethod("POST");
        Log.d(TAG, "1");
        //设置请求属性
       con.setRequestProperty("Host", "dynamic.12306.cn");
       con.setRequestProperty("Connection", "Keep-Alive");
       con.setRequestProperty("Cache-Control", "no-cache");
       con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
       // Both stored cookie values are joined with "; " into one Cookie header.
       con.setRequestProperty("Cookie", old_sessionId + "; "+old_sessionIdPic);
       if(BIGipServertrainquery.length() >0){
    	   con.setRequestProperty("BIGipServertrainquery", BIGipServertrainquery);
       }
       // The referer depends on where the query came from; any other from_activity sends none.
       if(from_activity.equals("QueryStartEndInput")){
    	   con.setRequestProperty("referer", "http://dynamic.12306.cn/TrainQuery/trainInfoByStation.jsp");
       }else if(from_activity.equals("QueryLeftInput")){
    	   con.setRequestProperty("referer", "http://dynamic.12306.cn/TrainQuery/leftTicketByStation.jsp");
       }
       
       Log.d(TAG, "2");
       con.setRequestProperty("Connection", "Keep-Alive");
         con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        con.setUseCaches(false);
       // The body is sent as bytes in the platform default charset, with no further encoding.
       con.getOutputStream().write(postStr.getBytes());
      con.getOutputStream().flush();
       
      
      Log.d(TAG, "22");
       InputStream in = con.getInputStream();
       byte[] temp = new byte[1000];
         int readSize = 0;
         int thisReadSize = 0;
         // Reads 1000-byte chunks and stops once readSize exceeds 306200 (307200 - 1000): reading
         // continues only while readSize is at most 306200, so one more chunk fills at most to
         // 307200, the buffer size.
         while ((thisReadSize = in.read(temp)) > 0) {
             System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
             readSize += thisReadSize;
             if(readSize > 300 * 1024 -1000){//缓冲区将满，停止读取
            	 break;
             }
         }
         // Headers are only printed and logged; nothing here depends on them.
         Map<String, List<String>> hfs = con.getHeaderFields();
         for (String str: hfs.keySet() ) {
        	 List<String> vs = hfs.get(str);
        	  System.out.print(str + ":");
        	 for(String v:vs) {
        		 System.out.print(v+"\t");
        		  
                 
        		 Log.d(TAG,str + ":" + v);
        	 }
        	 System.out.println();
         }
       // Keeps the Set-Cookie value that getHeaderField returns, cut at its first ";": "A=b;
       // Path=/" gives "A=b"; without the header sessionId becomes empty.
       String cookieValue = con.getHeaderField("Set-Cookie");
       Log.d(TAG,"cookie value:"+cookieValue);
       if(cookieValue!=null){
    	   sessionId = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
       }else{
    	   sessionId = "";
       }
       Log.d(TAG,"sessionId:"+sessionId);
        con.disconnect();
        // The whole buffer is decoded with the default charset, and trim removes the unused zero
        // bytes after the data.
        msg.obj = (new String(buffer)).trim();
        break;
    } catch (Exception e) {
        // Each failure uses one attempt and replaces msg.obj with the exception text.
        retryTimes--;
        try{
              msg.obj = "请求数据失败，错误信息:"+e;
        con.disconnect();
        }catch(Exception ee){
        }
    }
    finally{
        try{
            con.disconnect();
        }catch(Exception e){
        }
    }
}
// Sent on success and on failure alike; the handler tells them apart by the text.
QueryLeftActOld.this.mHandler.sendMessage(msg);

}

       
        }

/**
 * Opens the file in append mode, so each call adds to the end of what was already written.
 */
public void save(File filename, String content) throws Exception
{
        //output to the file
        FileOutputStream outStream = new FileOutputStream(filename, true);
        outStream.write(content.getBytes());
        outStream.close();
    }           




/**
 * Appends the raw response to MyFilelrk2.txt in the app's files directory, ignoring write errors,
 * then parses the header and rows; any exception stops parsing, and if it comes before the adapter
 * is set the list stays empty.
 */
public  void analyData(String data){
	
	try{
        File filesDir = getFilesDir();
       
         File myFile = new File(filesDir.getAbsolutePath()+File.separator+"MyFilelrk2.txt");
         if (!myFile.exists())
         {
             myFile.createNewFile();
         }
         save(myFile, data);
	}catch(Exception e){
		
	}
	
	try{
	int shiftInfoPosStart ;
	int shiftInfoPosEnd ;
	String startTag = "stationDIV\").innerHTML=";
	String endTag = "\n";
	// Without the header marker indexOf gives -1, substring then throws, and nothing is parsed.
	shiftInfoPosStart = data.indexOf(startTag);
	shiftInfoPosEnd = data.indexOf(endTag, shiftInfoPosStart);
	 shiftInfo = data.substring(shiftInfoPosStart,shiftInfoPosEnd);
   // The replacements normalise full-width brackets, colons and commas, drop quotes, spaces, bold
   // tags and carriage returns, and turn both kinds of semicolon into spaces.
   shiftInfo = shiftInfo.replace(startTag, "") ;
   shiftInfo = shiftInfo.replace(startTag, "") ;
   shiftInfo = shiftInfo.replace("<strong>", "") ;
   shiftInfo = shiftInfo.replace("</strong>", "") ;
   shiftInfo = shiftInfo.replace("\r", "");
   shiftInfo = shiftInfo.replace(" ", "");
   shiftInfo = shiftInfo.replace("\"", "");
   shiftInfo = shiftInfo.replace("（", "(");
   shiftInfo = shiftInfo.replace("）", ")");
   shiftInfo = shiftInfo.replace("；", " ");
   shiftInfo = shiftInfo.replace("：", ":");
   shiftInfo = shiftInfo.replace("，", ",");
   shiftInfo = shiftInfo.replace(";", " ");
   // After the semicolons became spaces, a leading segment starting with "日期" is dropped up to its
   // first space.
   if(shiftInfo.startsWith("日期")){
   int index_space = shiftInfo.indexOf(" ");
    shiftInfo = shiftInfo.substring(index_space+1);
   }
   shift_info_text_view.setText(shiftInfo);
   String startStationTag = "parent.mygrid.addRow(";
   String endStationTag = "\n";
   int stationPosStart;
   int stationPosEnd ;
   stationInfoMap.clear();
   int count = 0;
	// Row scanning starts at the newline ending the header line.
	int pos = shiftInfoPosEnd;
     while(pos < data.length()){

		// Each row runs from the addRow marker to the next newline; parsing stops when no marker
		// is left.
		stationPosStart = data.indexOf(startStationTag, pos);
		if(stationPosStart == -1){
			Log.d(TAG,"break!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	 			break;
		}
		StartEndTrainInfo  startEndTrainInfo = new StartEndTrainInfo() ;
		 startEndTrainInfo.type = "leftTicket"; 
		stationPosEnd = data.indexOf(endStationTag, stationPosStart);
		shiftInfo = data.substring(stationPosStart,stationPosEnd);
		shiftInfo=		shiftInfo.replace(startStationTag, "") ;
		
		// 此处有很多项目需要处理
		pos = stationPosEnd+1;
		
		// The substring starts at the opening quote, so that quote stays on the front of trainId.
		int tempPosStart = shiftInfo.indexOf("\"");
		int tempPosEnd = shiftInfo.indexOf("\"", tempPosStart+1);
		String trainInfos = shiftInfo.substring(tempPosStart,tempPosEnd);
	    
		// The row needs at least 17 comma-separated fields (indices 0 to 16); index 6 is not read,
		// and a shorter row throws and ends parsing.
		String[]  trainInfo = trainInfos.split(",");
		startEndTrainInfo.trainId = trainInfo[0];
		// "^" becomes "~" and only the first "~" splits, e.g. "abc(d)^e^f" gives trainName
		// "abc\nd" and trainNameUrl "e~f".
		trainInfo[1] = trainInfo[1].replace("^", "~");
		String[] trainNamePassTrainUrl = trainInfo[1].split("~",2);
		startEndTrainInfo.trainName = trainNamePassTrainUrl[0];
		startEndTrainInfo.trainName = startEndTrainInfo.trainName.replace("(", "\n");
		startEndTrainInfo.trainName = startEndTrainInfo.trainName.replace(")", "");		
		startEndTrainInfo.trainNameUrl = trainNamePassTrainUrl[1] ;
		trainInfo[2] = trainInfo[2].replace("^", "~");
		 // Only the text before the first "^" of each station field is kept.
		 startEndTrainInfo.trainStartStation = trainInfo[2].split("~",2)[0];
		trainInfo[3] = trainInfo[3].replace("^", "~");
		 startEndTrainInfo.trainEndStation = trainInfo[3].split("~",2)[0];
		startEndTrainInfo.trainStartTime = trainInfo[4];
		startEndTrainInfo.trainEndTime = trainInfo[5];
		startEndTrainInfo.priceBusiness = trainInfo[7];
		// "--" is stored as empty so getOkStr leaves that seat class out.
		if(startEndTrainInfo.priceBusiness.equals("--")) startEndTrainInfo.priceBusiness = "";
		
		startEndTrainInfo.priceSpec = trainInfo[8];
		if(startEndTrainInfo.priceSpec.equals("--")) startEndTrainInfo.priceSpec = "";
		
		startEndTrainInfo.pricefirst = trainInfo[9];
		if(startEndTrainInfo.pricefirst.equals("--")) startEndTrainInfo.pricefirst = "";
		
		startEndTrainInfo.priceSecond = trainInfo[10];
		if(startEndTrainInfo.priceSecond.equals("--")) startEndTrainInfo.priceSecond = "";
		
		startEndTrainInfo.priceAdvanceSoftSleep = trainInfo[11];
		if(startEndTrainInfo.priceAdvanceSoftSleep.equals("--")) startEndTrainInfo.priceAdvanceSoftSleep = "";
		
		startEndTrainInfo.priceSoftSleep = trainInfo[12];
		if(startEndTrainInfo.priceSoftSleep.equals("--")) startEndTrainInfo.priceSoftSleep = "";
		
		startEndTrainInfo.priceHardSleep = trainInfo[13];
		if(startEndTrainInfo.priceHardSleep.equals("--")) startEndTrainInfo.priceHardSleep = "";	
		
		startEndTrainInfo.priceSoft = trainInfo[14];
		if(startEndTrainInfo.priceSoft.equals("--")) startEndTrainInfo.priceSoft = "";
		
		startEndTrainInfo.priceHard = trainInfo[15];
		if(startEndTrainInfo.priceHard.equals("--")) startEndTrainInfo.priceHard = "";
		
		startEndTrainInfo.priceNoSeat = trainInfo[16];
		if(startEndTrainInfo.priceNoSeat.equals("--")) startEndTrainInfo.priceNoSeat = "";
		
		
		
		// Keys are counted from 0 per parse, matching the get(i+"") loops in the filters and
		// getOkStr.
		stationInfoMap.put(count+"",startEndTrainInfo);
		count++;
		
	}
	sellStationInfoMapFilter.putAll(stationInfoMap);
	// A new adapter is built on each parse and bound to the filtered map that the menu filters
	// later refill.
	queryStartEndTrainListAdapter = new QueryStartEndTrainListAdapter(this,sellStationInfoMapFilter);
	passStationiomListview.setAdapter(queryStartEndTrainListAdapter);
	 if(count>0){
		 Toast.makeText(this, "需要复制、过滤可点击菜单键", Toast.LENGTH_LONG).show();
	 }
	
	}catch(Exception e){
		
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
// Item ids are the constants above; onOptionsItemSelected switches on them.
menu.add(0, SHARE_MENU, 0, "信息分享(邮件)");
menu.add(0, CLIPBOARD_MENU, 0, "复制到粘贴板");
menu.add(0, FILTER_NO_MENU, 0, "显示全部");
menu.add(0, FILTER_START_MENU, 0, "只显示始发车");
menu.add(0, FILTER_TYPE_MENU, 0, "车型选择");
return true;
}  

/**
 * Label chosen in the train-type dialog; reset when the dialog opens, to match the item checked at
 * start, index 0.
 */
private String chooseFlagTemp ="全部";
@Override
public boolean onOptionsItemSelected(MenuItem item) {
switch (item.getItemId()) {
case SHARE_MENU:
try {
	String emailSubject = startName+"-"+endName+"(" + shift_time + ")查询结果";
	// getOkStr reads stationInfoMap, so the mail holds every parsed row even while a filter is
	// active.
	String emailBody = getOkStr();
	Mail.send(emailSubject,emailBody,QueryLeftActOld.this);
} catch (Exception e) {
e.printStackTrace();
} // end try
break;
case CLIPBOARD_MENU:
try {
	ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);    
	    clip.setText(getOkStr());
	    Toast.makeText(QueryLeftActOld.this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show(); 
} catch (Exception e) {
e.printStackTrace();
} 
break;
case FILTER_TYPE_MENU:
	chooseFlagTemp = "全部";
	try{
	    //标准对话框标题
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setIcon(R.drawable.icon);
          builder.setTitle("选择列车类型");
         //单选
          builder.setSingleChoiceItems(R.array.train_type_array, 0, 
                               new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                  	  // Only the label is stored; the filter is applied when the
                                  	  // positive button is pressed.
                                  	  chooseFlagTemp = getResources().getStringArray(R.array.train_type_array)[which];
                          	}
          });
    
          builder.setPositiveButton("确定", 
                               new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                  	try{
                                  		String filterContentStr = "全部";
                                      	// Maps the label to a train-name prefix; a label not
                                      	// listed leaves "全部" as the prefix, so only names starting
                                      	// with that text match.
                                      	if(!chooseFlagTemp.equals("全部")){
                                      		if(chooseFlagTemp.equals("高铁（G）")){
                                      			filterContentStr  = "G";
                                      		}else if(chooseFlagTemp.equals("动车（D）")){
                                      			filterContentStr  = "D";
                                      		}else if(chooseFlagTemp.equals("直特（Z）")){
                                      			filterContentStr  = "Z";
                                      		}else if(chooseFlagTemp.equals("特快（T）")){
                                      			filterContentStr  = "T";
                                      		}else if(chooseFlagTemp.equals("快速（K）")){
                                      			filterContentStr  = "K";
                                      		}else if(chooseFlagTemp.equals("临客")){
    											// "123" marks the branch below that keeps names
    											// starting with a digit instead of a letter prefix.
    											filterContentStr  = "123";
    										}else if(chooseFlagTemp.equals("临客（L）")){
                                      			filterContentStr  = "L";
                                      		}
                                      		if(!filterContentStr.equals("123")){
                                      			Log.d("myself22", "filterContentStr.length()>=1");
				                              	 int counter = 0;
				                              	 sellStationInfoMapFilter.clear();
				                              // Rebuilds the shown map from every parsed row,
				                              // giving kept rows new keys from 0 so list positions
				                              // stay valid.
				                              for(int i =0 ;i < stationInfoMap.size(); i++){
				                            	  StartEndTrainInfo sellStationInfo = stationInfoMap.get(i+"");
				                            	  if(sellStationInfo.trainName.startsWith(filterContentStr)){
				                            		  sellStationInfoMapFilter.put(counter+"", stationInfoMap.get(i+""));
				                            		  counter++;
				                            	  }
				                              }
				                              Toast.makeText(QueryLeftActOld.this, "有"+counter+"条符合条件的记录",Toast.LENGTH_LONG).show();
				                              queryStartEndTrainListAdapter.notifyDataSetChanged();
                                      		}else{
                                      			Log.d("myself22", "filterContentStr.length()>=1");
				                              	 int counter = 0;
				                              	 sellStationInfoMapFilter.clear();
				                              for(int i =0 ;i < stationInfoMap.size(); i++){
				                            	  StartEndTrainInfo sellStationInfo = stationInfoMap.get(i+"");
				                            	  // Keeps names whose first character is one of the
				                            	  // digits 0 to 9.
				                            	  if(sellStationInfo.trainName.startsWith("0") 
				                            			  || sellStationInfo.trainName.startsWith("1") 
				                            			  || sellStationInfo.trainName.startsWith("2") 
				                            			  || sellStationInfo.trainName.startsWith("3") 
				                            			  || sellStationInfo.trainName.startsWith("4") 
				                            			  || sellStationInfo.trainName.startsWith("5") 
				                            			  || sellStationInfo.trainName.startsWith("6") 
				                            			  || sellStationInfo.trainName.startsWith("7") 
				                            			  || sellStationInfo.trainName.startsWith("8") 
				                            			  || sellStationInfo.trainName.startsWith("9") 
				                            			  ){
				                            		  sellStationInfoMapFilter.put(counter+"", stationInfoMap.get(i+""));
				                            		  counter++;
				                            	  }
				                              }
				                              Toast.makeText(QueryLeftActOld.this, "有"+counter+"条符合条件的记录",Toast.LENGTH_LONG).show();
				                              queryStartEndTrainListAdapter.notifyDataSetChanged();
                                      		}
                                      	}else{
                                      		sellStationInfoMapFilter.clear();
                                      		sellStationInfoMapFilter.putAll(stationInfoMap);
                                      		queryStartEndTrainListAdapter.notifyDataSetChanged();
                                      	}
                                		}catch(Exception e){
                                			
                                		}
                                  }
                          });
    
          builder.setNegativeButton("取消", 
                               new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) { 
                        	   
                           }
          });
          Dialog alertDialog = builder.create();
          alertDialog.show();//一定别忘记阿！
	}catch(Exception e){
		
	}
	break;
	case FILTER_START_MENU:
		try{
			// Keeps trains whose displayed name contains startName anywhere; an empty startName
			// shows every row, and a null one leaves the list as it is.
			String filterContentStr = startName;
				if(filterContentStr!=null ){
					
					Log.d("myself22", "filterContentStr is not  null");
					if(filterContentStr.length()>=1){
						Log.d("myself22", "filterContentStr.length()>=1");
						 int counter = 0;
						 sellStationInfoMapFilter.clear();
					 for(int i =0 ;i < stationInfoMap.size(); i++){
						  StartEndTrainInfo sellStationInfo = stationInfoMap.get(i+"");
						  if(sellStationInfo.trainName.indexOf(filterContentStr) >=0 ){
							  sellStationInfoMapFilter.put(counter+"", stationInfoMap.get(i+""));
							  counter++;
						  }
					 }
					 Toast.makeText(QueryLeftActOld.this, "有"+counter+"条符合条件的记录",Toast.LENGTH_LONG).show();
					 queryStartEndTrainListAdapter.notifyDataSetChanged();
					}else{
						Log.d("myself22", "filterContentStr.length()>=1 else");
						Log.d(TAG, "filterContentStr is   null");
						sellStationInfoMapFilter.clear();
						sellStationInfoMapFilter.putAll(stationInfoMap);
						Toast.makeText(QueryLeftActOld.this, "有"+sellStationInfoMapFilter.size()+"条符合条件的记录",Toast.LENGTH_LONG).show();
						 queryStartEndTrainListAdapter.notifyDataSetChanged();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			
		} // end try
	
break;
// Restores every parsed row, with the same keys as stationInfoMap.
case FILTER_NO_MENU:
	try {
		sellStationInfoMapFilter.clear();
  		sellStationInfoMapFilter.putAll(stationInfoMap);
  		queryStartEndTrainListAdapter.notifyDataSetChanged();
	} catch (Exception e) {
	} 

break;
default:
break;
} // end switch
    
return true;
}
   
/**
 * Builds one text block per parsed row from stationInfoMap, numbered from 1, with times and every
 * non-empty seat field, each block followed by a dashed line.
 */
public String  getOkStr(){
	StringBuffer sb = new StringBuffer();
	for(int i =0 ;i < stationInfoMap.size(); i++){
		StartEndTrainInfo   startEndTrainInfo = stationInfoMap.get(i+"");
		sb.append((i+1)+" "+startEndTrainInfo.trainName+"发站:"+startEndTrainInfo.trainStartStation+" "+"到站:"+startEndTrainInfo.trainEndStation.trim());
		String startEndTrainInfoStr = "";
		startEndTrainInfoStr += " 发时:"+startEndTrainInfo.trainStartTime+" "+"到时:"+startEndTrainInfo.trainEndTime+"\n";
		// Rows from analyData have type "leftTicket", so these "starEndTrain" branches never apply
		// to them.
		if(startEndTrainInfo.type.equals("starEndTrain")){
			startEndTrainInfoStr += " 始发站:"+startEndTrainInfo.orgTrainStartStation+" "+"终到站:"+startEndTrainInfo.orgTrainEndStation+"\n";
		}
		if(startEndTrainInfo.type.equals("starEndTrain")){
			startEndTrainInfoStr += " 始站到本站票价:";
		}else if(startEndTrainInfo.type.equals("leftTicket")){
			startEndTrainInfoStr += "余票信息:";
		}
		if(startEndTrainInfo.priceBusiness.length()>0){
			startEndTrainInfoStr += "商务座:"+startEndTrainInfo.priceBusiness+" ";
		}
		if(startEndTrainInfo.priceSpec.length()>0){
			startEndTrainInfoStr += "特等座:"+startEndTrainInfo.priceSpec+" ";
		}
		if(startEndTrainInfo.pricefirst.length()>0){
			startEndTrainInfoStr +="一等座:"+startEndTrainInfo.pricefirst+" ";
		}
		if(startEndTrainInfo.priceSecond.length()>0){
			startEndTrainInfoStr +="二等座:"+startEndTrainInfo.priceSecond+" ";
		}
		if(startEndTrainInfo.priceAdvanceSoftSleep.length()>0){
			String head = "";
			if(startEndTrainInfo.type.equals("starEndTrain")){
				head = "高级软卧上/下:";
			}else if(startEndTrainInfo.type.equals("leftTicket")){
				head = "高级软卧:";
			}
			startEndTrainInfoStr += head +startEndTrainInfo.priceAdvanceSoftSleep+" ";
		}
		if(startEndTrainInfo.priceSoftSleep.length()>0){
			String head = "";
			if(startEndTrainInfo.type.equals("starEndTrain")){
				head = "软卧上/下:";
			}else if(startEndTrainInfo.type.equals("leftTicket")){
				head = "软卧:";
			}
			startEndTrainInfoStr += head +startEndTrainInfo.priceSoftSleep+" ";
		}
		if(startEndTrainInfo.priceHardSleep.length()>0){
			String head = "";
			if(startEndTrainInfo.type.equals("starEndTrain")){
				head = "硬卧上中下:";
			}else if(startEndTrainInfo.type.equals("leftTicket")){
				head = "硬卧:";
			}
			startEndTrainInfoStr +=head +startEndTrainInfo.priceHardSleep+" ";
		}
		if(startEndTrainInfo.priceSoft.length()>0){
			startEndTrainInfoStr +="软座:"+startEndTrainInfo.priceSoft+" ";
		}
		if(startEndTrainInfo.priceHard.length()>0){
			startEndTrainInfoStr +="硬座:"+startEndTrainInfo.priceHard+" ";
		}
		// The no-seat field is written only for "leftTicket" rows.
		if(startEndTrainInfo.type.equals("leftTicket") && startEndTrainInfo.priceNoSeat.length()>0){
			startEndTrainInfoStr +="无座:"+startEndTrainInfo.priceNoSeat+" ";
		}
		sb.append(startEndTrainInfoStr);
		sb.append("\n--------------------------------\n");
	}
	return  new String(sb);
}

}
