/*
 * Sends one remaining-ticket query for the station pair and date passed in the launching intent,
 * then lists the trains in the reply. onCreate builds the form body and starts SendDataThread,
 * which does the HTTP POST off the UI thread and passes the reply text to mHandler. The handler
 * checks for error keywords and then calls analyData, which fills stationInfoMap with parsed
 * StartEndTrainInfo records. The list adapter shows sellStationInfoMapFilter, which the menu
 * filters rebuild from stationInfoMap before telling the adapter to refresh. The menu handlers
 * assume analyData has already created the adapter.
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
import com.syvovan.train.tools.Mail;
import com.syvovan.train.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class QueryLeftActX extends ApplicationActivity {

	/**
	 * These static fields belong to the class, not to one screen, so a value set by an earlier
	 * instance stays until onCreate overwrites it.
	 */
	static String TAG="myself";
	static String  startNameCode="";
	static String  endNameCode="";
	static String old_sessionIdPic = "";
	static String from_activity="";
	static String hiddenTagValue="";
	static String pass_url="";
	static String randCode="";
	ListView passStationiomListview;
	/**
	 * Shown in onCreate and hidden by the handler only after the reply has been parsed.
	 */
	ProgressBar progressBar;//查询中的滚动条
	QueryStartEndTrainListAdapter queryStartEndTrainListAdapter;
	String BIGipServertrainquery = "";
	String shift_time="";
	String startName="";
	String endName="";
	String startNameDecodeUtf="";
	String endNameDecodeUtf="";
	public String shiftInfo;
	
	/**
	 * Holds every parsed record. Keys are "0", "1", "2" and so on with no gaps, which lets every
	 * loop below fetch records with i+"" for i from 0 to size()-1.
	 */
	public HashMap<String,StartEndTrainInfo>stationInfoMap = new HashMap<String, StartEndTrainInfo>();
	/**
	 * This map is the adapter's data. The filters change it in place with clear and put, so the
	 * adapter's reference stays valid and notifyDataSetChanged shows the new contents.
	 */
	public HashMap<String,StartEndTrainInfo>sellStationInfoMapFilter = new HashMap<String, StartEndTrainInfo>();
	
	/**
	 * Menu.FIRST is 1, so the ids are 0, 2, 3, 4 and 5, all different.
	 */
	private static final int SHARE_MENU=0;
	private static final int CLIPBOARD_MENU=Menu.FIRST+1;
	private static final int FILTER_TYPE_MENU=Menu.FIRST+2;
	private static final int FILTER_START_MENU=Menu.FIRST+3;
	private static final int FILTER_NO_MENU=Menu.FIRST+4;
	/**
	 * Label of the train type picked in the type dialog. It starts at the first label, "全部", which
	 * the dialog checks by default.
	 */
	private String chooseFlagTemp = "全部";
	
	TextView shift_name_text_view;
	TextView shift_info_text_view ;
	
	/**
	 * List item clicks are wired to this listener, and it does nothing.
	 */
	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_shift_act);
		
		shift_name_text_view=(TextView)findViewById(R.id.shift_name_text_view);
		shift_info_text_view=(TextView)findViewById(R.id.shift_info_text_view);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras every field keeps its earlier value. For the static codes that can be a
		// value left by an earlier screen.
		if(bundle!=null){
			shift_time=bundle.getString("shift_time");
			startName=bundle.getString("startName");
			endName=bundle.getString("endName");
			startNameCode=bundle.getString("startNameCode");
			endNameCode=bundle.getString("endNameCode");
			shift_name_text_view.setText(startName+"-"+endName+"("+shift_time+")"+"\n点击列表项可查车信息，更多点击菜单键 ");
			from_activity=bundle.getString("from_activity");
		}
		
		// The date and station codes go into the form body exactly as given, so they must already
		// be form-safe. The other fields are fixed, and the start time field covers the whole day,
		// 00:00 to 24:00.
		String postData = "method=queryLeftTicket" +
	    "&orderRequest.train_date="+shift_time +
	    "&orderRequest.from_station_telecode="+startNameCode+
	    "&orderRequest.to_station_telecode="+endNameCode+
	    "&orderRequest.train_no=&trainPassType=QB&trainClass=QB%23D%23Z%23T%23K%23QT%23&includeStudent=00&seatTypeAndNum=&orderRequest.start_time_str=00%3A00--24%3A00";
		Log.d(TAG,"postData:"+postData);

		String url = "http://dynamic.12306.cn/otsquery/query/queryRemanentTicketAction.do";
		passStationiomListview = (ListView)findViewById(R.id.stationList);
		passStationiomListview.setOnItemClickListener(mLeftListOnItemClick);

		Button backButton = (Button) findViewById(R.id.back_to_last);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QueryLeftActX.this.finish();
			}
		});

		Button backtoMainButton = (Button) findViewById(R.id.main_menu);
		backtoMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(QueryLeftActX.this,
						MainActivity.class);
				startActivity(intent);
				QueryLeftActX.this.finish();
			}
		});
		progressBar = (ProgressBar)findViewById(R.id.progressBar); 
		progressBar.setVisibility(View.VISIBLE);
		// The request runs on its own thread so the network call stays off the UI thread. The
		// reply comes back through mHandler.
		SendDataThread getDataThread = new SendDataThread(url, postData);
		getDataThread.start();
	}

	 /**
	  * The stream opens in append mode, so each call adds to the end of the file and never
	  * overwrites it.
	  */
	 public void save(File filename, String save) throws Exception {           
	         FileOutputStream outStream = new FileOutputStream(filename,true);
	         outStream.write(save.getBytes());
	         outStream.close();
	     }
	 
	/**
	 * Result of getSubString. An empty result with index -1 means the tags were not found.
	 */
	class FindResult{
		String result="";
		int index=-1;
	}
	

	/**
	 * Finds startTag at or after startIndex, then endTag after it, and returns the text between
	 * them plus the position of endTag. For example, temp "a<b>xy</b>" with tags "<b>" and "</b>"
	 * gives start 1, end 6, result "xy" and index 6.
	 */
	public FindResult getSubString(String temp,int startIndex,String startTag,String endTag) {
		FindResult findResult = new FindResult();
		int start = temp.indexOf(startTag,startIndex);
		int end = temp.indexOf(endTag, startTag.length() + start);
		// If startTag is missing, start is -1. The end search can still succeed from a low
		// position, so this check on start is what rejects the match.
		if (start < 0 || end <= 0) {
			System.out.println(startTag + "--" + "null");
		} else {
			findResult.result = temp.substring(start + startTag.length(), end);
			findResult.index = end;
		}
		return findResult;
	}
	
	/**
	 * First appends the raw reply to a file in the app's private files directory and ignores any
	 * failure there. Then it rebuilds stationInfoMap from the reply.
	 */
	public void analyData(String data){
		try {
			File filesDir = getFilesDir();
			File myFile = new File(filesDir.getAbsolutePath()+ File.separator + "MyFilelrk2.txt");
			if (!myFile.exists())
			{
 			myFile.createNewFile();
			}
			save(myFile, data);
		} catch (Exception e) {
		}
		
		try{
			shift_info_text_view.setText("");
			stationInfoMap.clear();
			int trainCount=0;

	    	   String startTag;
	    	   String endTag;
	    	   FindResult findResult;
				// Each record begins with this marker. Element 0 is the text before the first
				// record, so the loop starts at 1.
				String[] options = data.split(",<span id='");
				for(int i=1;i<options.length;i++){
					// A record that fails to parse is skipped, and the later records are still read.
					try{
					StartEndTrainInfo startEndTrainInfo = new StartEndTrainInfo();

					 // First part of a record: the text from the mouse-out marker up to the
					 // last.gif image. After the spaces, escaped closing span and first.gif image
					 // are removed, it should be "name,station<br>time".
					 startTag="onmouseout='onStopOut()'>";
					 endTag="<img src='/otsquery/images/tips/last.gif";
					 findResult=getSubString(options[i],0,startTag, endTag);
					// The first.gif image marks a train that starts at the boarding station.
					if(findResult.result.indexOf("first.gif")>=0)
						startEndTrainInfo.trainGrade="isFirst";
					findResult.result=findResult.result.replace("&nbsp;", "");
					findResult.result=findResult.result.replace("<\\/span>", "");
					findResult.result=findResult.result.replace("<img src='/otsquery/images/tips/first.gif'>", "");
					String[] startLines=findResult.result.split("<br>");
					// Only exactly two pieces are used. A different count leaves the record's
					// name, start station and start time unset.
					if(startLines.length==2){//防止body 后面无用的东西
						String trainName_trainStation=startLines[0];
						String startTime=startLines[1];
						String[] nameAndStation = trainName_trainStation.split(",");
						String trainName=nameAndStation[0];
						String trainStation=nameAndStation[1];
						System.out.print("trainName:"+trainName+"  ");
						System.out.print("trainStartStation:"+trainStation+"  ");
						System.out.print("startTime:"+startTime+"  ");
						startEndTrainInfo.trainName = trainName;
						startEndTrainInfo.trainStartStation = trainStation;
						startEndTrainInfo.trainStartTime = startTime;
					}
					

					 // The search starts at the index from the first part, so it finds the
					 // last.gif marker that follows it. If the first part failed, that index is
					 // -1, which String.indexOf treats as 0.
					 startTag="last.gif'>";
					 endTag=",<input type='button'";
					 findResult=getSubString(options[i],findResult.index,startTag, endTag);
					findResult.result=findResult.result.replace("&nbsp;", "");
					findResult.result=findResult.result.replace("<font color='darkgray'>", "");
					findResult.result=findResult.result.replace("<\\/font>", "");
					String[] endLines=findResult.result.split("<br>");
					// The second part holds the end station, then a comma list. Field 0 is the
					// arrival time, field 1 is not stored, and fields 2 to 11 are the ten seat
					// values. A list shorter than 12 fields throws, and the record is skipped.
					if(endLines.length==2){//防止body 后面无用的东西
						String endStation=endLines[0];
						System.out.print("endTrainName:"+endStation+"  ");
						String endTime_X_Left=endLines[1];
						String[] endTimeAndLeft = endTime_X_Left.split(",");
						System.out.print("endTime:"+endTimeAndLeft[0]+"  ");
						startEndTrainInfo.trainEndStation=endStation;
						startEndTrainInfo.trainEndTime=endTimeAndLeft[0];
						String priceBusiness = endTimeAndLeft[2];
						String priceSpec = endTimeAndLeft[3];
						String pricefirst = endTimeAndLeft[4];
						String priceSecond = endTimeAndLeft[5];
						String priceAdvanceSoftSleep = endTimeAndLeft[6];
						String priceSoftSleep = endTimeAndLeft[7];
						String priceHardSleep = endTimeAndLeft[8];
						String priceSoft = endTimeAndLeft[9];
						String priceHard = endTimeAndLeft[10];
						String priceNoSeat = endTimeAndLeft[11];
						startEndTrainInfo.priceBusiness = priceBusiness;
						startEndTrainInfo.priceSpec=priceSpec;
						startEndTrainInfo.pricefirst=pricefirst;
						startEndTrainInfo.priceSecond=priceSecond;
						startEndTrainInfo.priceAdvanceSoftSleep=priceAdvanceSoftSleep;
						startEndTrainInfo.priceSoftSleep=priceSoftSleep;
						startEndTrainInfo.priceHardSleep=priceHardSleep;
						startEndTrainInfo.priceSoft=priceSoft;
						startEndTrainInfo.priceHard=priceHard;
						startEndTrainInfo.priceNoSeat=priceNoSeat;
						startEndTrainInfo.type="leftTicket";
						// A record is stored only when the second part parses. Its key is
						// trainCount, not i, so keys stay contiguous even when some spans are
						// skipped.
						stationInfoMap.put(trainCount+"", startEndTrainInfo);
						trainCount=trainCount+1;
					}
					}catch(Exception e){
					}
				}
	    	   // The filter map starts as a full copy of the parsed records, so the list first
	    	   // shows every train.
	    	   sellStationInfoMapFilter.putAll(stationInfoMap) ;
	    	   queryStartEndTrainListAdapter = new QueryStartEndTrainListAdapter(QueryLeftActX.this,sellStationInfoMapFilter);
	    	   passStationiomListview.setAdapter(queryStartEndTrainListAdapter);
	    	   // The hint about the menu appears only when at least one train was parsed.
	    	   if(trainCount>0)
					Toast.makeText(QueryLeftActX.this,"需要复制、过滤可点击菜单键",Toast.LENGTH_LONG).show();
		}catch(Exception e){
		}
	}

	

	/**
	 * 用来接收从网络上返回的数据
	 * 
	 */
	class SendDataThread extends Thread {

		String url;// 请求的URL地址

		String postStr;// 准备附带的post字符串

		/**
		 * Kept as a field so the finally block can disconnect whichever connection the current
		 * attempt opened.
		 */
		HttpURLConnection con = null;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		/**
		 * Makes at most two attempts. After a failed attempt, message.obj holds the error text. A
		 * later success overwrites it and breaks out of the loop. Exactly one message, always with
		 * what 1, is sent after the loop ends.
		 */
		public void run() {
			byte[] buffer = new byte[300 * 1024];
			int NUMBER_OF_RETRY = 2;
			Message message = new Message();
			message.what=1;
			while(NUMBER_OF_RETRY>0){
				try {
					URL visit_url=null;
					// In "wap" mode the result of Util.transWapUrl is split on "~". Piece 0 is the
					// address to connect to, and piece 1 is sent as the X-Online-Host header.
					if(MainActivity.netType.equals("wap")){
						String[] resultArrray=Util.transWapUrl(url,MainActivity.privider).split("~");
						if(resultArrray==null)
							return;
						visit_url = new URL(resultArrray[0]);
						con = (HttpURLConnection) visit_url.openConnection();
						con.setRequestProperty("X-Online-Host",resultArrray[1]);
					}else{
						 visit_url = new URL(url);
						 con = (HttpURLConnection) visit_url.openConnection();
					}
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					Log.d(TAG,"1");
					con.setRequestProperty("Host", "dynamic.12306.cn");
					 con.setRequestProperty ("Connection","Keep-Alive");
					con.setRequestProperty("Cache-Control","no-cache");
					con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					 Log.d(TAG,"2");
							con.setRequestProperty ("Connection","Keep-Alive");
							con.setRequestProperty ("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					con.setUseCaches(false);
					// Writing the body here makes the request go out as a POST with the form
					// fields built in onCreate.
					con.getOutputStream().write(postStr.getBytes());
					con.getOutputStream().flush();
					 Log.d(TAG,"22");
														
					int readSize=0;
					InputStream in = con.getInputStream();
					byte[] temp=new byte[1000];
					int thisReadSize=0;
					// Reads 1000-byte chunks into the 307200-byte buffer. The loop stops once the
					// total passes 306200, so even a final full chunk ends at 307200 and cannot
					// overflow.
					while ((thisReadSize=in.read(temp))>0) {
						System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
						readSize+=thisReadSize;
						if(readSize>300*1024-1000)
							break;
					}
					
					con.disconnect();
					// Only the bytes this attempt read are decoded, so nothing of a failed earlier
					// attempt is left after the data.
					message.obj=new String(buffer, 0, readSize, "utf-8").trim();
					break;//成功了
				} catch (Exception e) {
					message.obj = "请求数据失败，错误信息:"
							+ e ;
				} finally {
					try {
						// Runs after both success and failure. If the connection was never opened,
						// con is null and the exception is swallowed.
						con.disconnect();
					} catch (Exception e) {
					}
				}
				NUMBER_OF_RETRY--;
			}
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper. That lets
	 * handleMessage touch the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 1: {
					String returnStr=(String) msg.obj;
					// indexOf must be above 0, so a keyword at the very start does not count. The
					// thread's own failure text has "失败" at position 4, so a network failure
					// reaches the server-busy branch.
					if(returnStr.indexOf("验证码输") >= 0){
						Toast.makeText(QueryLeftActX.this, "验证码输入错误,请重试!", Toast.LENGTH_LONG).show();
						QueryLeftActX.this.finish();
					}else if(returnStr.indexOf("过期") >= 0){
						Toast.makeText(QueryLeftActX.this, "验证码已过期,请重试!", Toast.LENGTH_LONG).show();
						QueryLeftActX.this.finish();
					}else if(returnStr.indexOf("出错") >= 0){
						Toast.makeText(QueryLeftActX.this, "查询出错,请稍后重试!", Toast.LENGTH_LONG).show();
						QueryLeftActX.this.finish();
					}else if(returnStr.indexOf("失败") >= 0){
						Toast.makeText(QueryLeftActX.this, "服务器忙,请稍后再试!", Toast.LENGTH_LONG).show();
						QueryLeftActX.this.finish();
					}
					
					// finish() does not return from this method, so parsing and hiding the
					// progress bar still run after any of the branches above.
					analyData(returnStr);
					progressBar.setVisibility(View.GONE);
				}
					break;
				}
			}catch(Exception e){
				
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SHARE_MENU, 0, "信息分享(邮件)");
	    menu.add(0, CLIPBOARD_MENU, 0, "复制到粘贴板");
		menu.add(0, FILTER_NO_MENU, 0, "显示全部");
		menu.add(0, FILTER_START_MENU, 0, "只显示始发车");
		menu.add(0, FILTER_TYPE_MENU, 0, "车型选择");
		return true;
	}
	 
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case SHARE_MENU:
	        {
				try {
					String emailSubject=startName+"-"+endName+"("+shift_time+")查询结果";
					// The mail body and the clipboard text both come from getOkStr, which reads
					// every parsed record, not just the filtered ones.
					String emailBody=getOkStr();
					Mail.send(emailSubject,emailBody, QueryLeftActX.this);
				} catch (Exception e) {
					e.printStackTrace();
				}}
	        	break;
	        case CLIPBOARD_MENU:
	        {
				try {
					ClipboardManager clip;
					clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clip.setText(getOkStr());
					Toast.makeText(QueryLeftActX.this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}}
	        	break;
		case FILTER_START_MENU:
		{
			try{
				// Keeps the records marked isFirst, the trains that start at the start station. An
				// empty start name restores every record instead.
				String filterContentStr = startName;
					if(filterContentStr!=null){
						Log.d("myself22","filterContentStr is not  null");
						if(filterContentStr.length()>=1){
							Log.d("myself22","filterContentStr.length()>=1");
							sellStationInfoMapFilter.clear();
							int count=0;
							// Copies the matches under new keys 0, 1, 2…, so the filter map keeps
							// the same no-gap keys the adapter and the loops depend on.
							for(int i=0;i<stationInfoMap.size();i++){
								StartEndTrainInfo sellStationInfo=stationInfoMap.get(i+"");
								if(sellStationInfo.trainGrade.indexOf("isFirst")>=0){
									sellStationInfoMapFilter.put(count+"", stationInfoMap.get(i+""));
									count=count+1;
								}
							}
							Toast.makeText(QueryLeftActX.this, "有"+count+"条符合条件的记录", Toast.LENGTH_LONG).show();
						}else{
							Log.d("myself22","filterContentStr.length()>=1 else");
							Log.d(TAG,"filterContentStr is   null");
							sellStationInfoMapFilter.clear();

							sellStationInfoMapFilter.putAll(stationInfoMap);
							Toast.makeText(QueryLeftActX.this, "有"+sellStationInfoMapFilter.size()+"条符合条件的记录", Toast.LENGTH_LONG).show();
						}
						queryStartEndTrainListAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					e.printStackTrace();
			}
			break;}
		case FILTER_NO_MENU:
		{
			try{
				// Rebuilds the shown map from every parsed record in place, then refreshes the
				// list.
				sellStationInfoMapFilter.clear();
				sellStationInfoMapFilter.putAll(stationInfoMap);
				queryStartEndTrainListAdapter.notifyDataSetChanged();
			}catch(Exception e){
			}
			break;}
			case FILTER_TYPE_MENU:
			// Reset each time the menu opens, to match the dialog checking item 0 by default.
			// Without it, an earlier pick would apply even if the user accepts the default.
			chooseFlagTemp="全部";
			try{
				AlertDialog.Builder builder0 = new AlertDialog.Builder(QueryLeftActX.this);
				builder0.setIcon(R.drawable.icon);
				builder0.setTitle("选择列车类型"); 
				builder0.setSingleChoiceItems(R.array.train_type_array, 0, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int flag){
				// Stores the label of the checked item, which the OK handler maps to a train-name
				// prefix.
				chooseFlagTemp=getResources().getStringArray(R.array.train_type_array)[flag];
				}});
				builder0.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int flag){
					try{
						// Each label maps to a prefix, and "临客" maps to the marker "123". A
						// label that matches none of these keeps "全部", which then goes through the
						// prefix branch as a prefix.
						String filterContentStr = "全部";
						if (!chooseFlagTemp.equals("全部")) {
							if (chooseFlagTemp.equals("高铁（G）")) {
								filterContentStr = "G";
							} else if (chooseFlagTemp.equals("动车（D）")) {
								filterContentStr = "D";
							} else if (chooseFlagTemp.equals("直特（Z）")) {
								filterContentStr = "Z";
							} else if (chooseFlagTemp.equals("特快（T）")) {
								filterContentStr = "T";
							} else if (chooseFlagTemp.equals("快速（K）")) {
								filterContentStr = "K";
							} else if (chooseFlagTemp.equals("临客")) {
								filterContentStr = "123";
							} else if (chooseFlagTemp.equals("临客（L）")) {
								filterContentStr = "L";
							}
							// The "123" marker keeps trains whose names start with a digit, 0 to
							// 9.
							if (filterContentStr.equals("123")) {
								Log.d("myself22", "filterContentStr.length()>=1");
								sellStationInfoMapFilter.clear();
								int count = 0;
								for (int i = 0; i < stationInfoMap.size(); i++) {
									StartEndTrainInfo sellStationInfo = stationInfoMap.get(i + "");
									if (sellStationInfo.trainName.startsWith("0")
											|| sellStationInfo.trainName.startsWith("1")
											|| sellStationInfo.trainName.startsWith("2")
											|| sellStationInfo.trainName.startsWith("3")
											|| sellStationInfo.trainName.startsWith("4")
											|| sellStationInfo.trainName.startsWith("5")
											|| sellStationInfo.trainName.startsWith("6")
											|| sellStationInfo.trainName.startsWith("7")
											|| sellStationInfo.trainName.startsWith("8")
											|| sellStationInfo.trainName.startsWith("9")) {
										sellStationInfoMapFilter.put(count + "",
												stationInfoMap.get(i + ""));
										count = count + 1;
									}
								}
								Toast.makeText(QueryLeftActX.this,
										"有" + count + "条符合条件的记录", Toast.LENGTH_LONG)
										.show();
							} else {

								Log.d("myself22", "filterContentStr.length()>=1");
								sellStationInfoMapFilter.clear();
								int count = 0;
								// Prefix filter: with "D", a train named "D301" is kept and "G7"
								// is dropped. Kept records get new contiguous keys.
								for (int i = 0; i < stationInfoMap.size(); i++) {
									StartEndTrainInfo sellStationInfo = stationInfoMap
											.get(i + "");
									if (sellStationInfo.trainName
											.startsWith(filterContentStr)) {
										sellStationInfoMapFilter.put(count + "",
												stationInfoMap.get(i + ""));
										count = count + 1;
									}
								}
								Toast.makeText(QueryLeftActX.this,
										"有" + count + "条符合条件的记录", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							// The first label, "全部", shows every record again.
							sellStationInfoMapFilter.clear();
							sellStationInfoMapFilter.putAll(stationInfoMap);
						}

						// Needed because the map was changed in place. Without it the list keeps
						// drawing the old rows.
						queryStartEndTrainListAdapter.notifyDataSetChanged();

					}catch(Exception e){

					}
				}});

				builder0.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					}});
				Dialog dialog0 = builder0.create();

				dialog0.show();
			}catch(Exception e){

			}

		}
	
	        return true;
	}

	  /**
	   * Builds a text list of every parsed record, numbered from 1: name, stations, times, then
	   * only the seat fields that are not empty. The labels depend on the record's type, and
	   * analyData always sets that type to "leftTicket".
	   */
	  public String getOkStr(){
		  StringBuffer sb =new StringBuffer();
		  for (int i = 0; i < stationInfoMap.size(); i++) {
			  StartEndTrainInfo startEndTrainInfo = stationInfoMap.get(i + "");
		      sb.append((i+1)+" "+startEndTrainInfo.trainName+"发站:"+startEndTrainInfo.trainStartStation
		    		  +" 到站:"+startEndTrainInfo.trainEndStation.trim());
		      String startEndTrainInfoStr="";
		      startEndTrainInfoStr=startEndTrainInfoStr+ " 发时:"+startEndTrainInfo.trainStartTime
		      +" 到时:"+startEndTrainInfo.trainEndTime+"\n";
		      // Only "starEndTrain" records carry origin and terminal stations, so only those get
		      // this extra line.
		      if(startEndTrainInfo.type.equals("starEndTrain")){
		    	  startEndTrainInfoStr=startEndTrainInfoStr+ " 始发站:"+startEndTrainInfo.orgTrainStartStation
		    	  +" 终到站:"+startEndTrainInfo.orgTrainEndStation+"\n";
		      }
		      
		      
		      if(startEndTrainInfo.type.equals("starEndTrain")){
		    	  startEndTrainInfoStr=startEndTrainInfoStr+" 始站到本站票价:";
		      }else if(startEndTrainInfo.type.equals("leftTicket")){
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"余票信息:";
		      }
		      
		      if(startEndTrainInfo.priceBusiness.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"商务座:"+startEndTrainInfo.priceBusiness+" ";
		      if(startEndTrainInfo.priceSpec.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"特等座:"+startEndTrainInfo.priceSpec+" ";
		      if(startEndTrainInfo.pricefirst.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"一等座:"+startEndTrainInfo.pricefirst+" ";
		      if(startEndTrainInfo.priceSecond.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"二等座:"+startEndTrainInfo.priceSecond+" ";
		      if(startEndTrainInfo.priceAdvanceSoftSleep.length()>0){
		    	  String head="";
		    	  
		    	  if(startEndTrainInfo.type.equals("starEndTrain")){
		    		  head="高级软卧上/下:";
		    	  }else if(startEndTrainInfo.type.equals("leftTicket")){
		    		  head="高级软卧:";
		    	  }
		    	  
		    	  startEndTrainInfoStr=startEndTrainInfoStr+head+startEndTrainInfo.priceAdvanceSoftSleep+" ";
		      }
		      if(startEndTrainInfo.priceSoftSleep.length()>0){
		    	  String head="";
		    	  
		    	  if(startEndTrainInfo.type.equals("starEndTrain")){
		    		  head="软卧上/下:";
		    	  }else if(startEndTrainInfo.type.equals("leftTicket")){
		    		  head="软卧:";
		    	  }
		    	  startEndTrainInfoStr=startEndTrainInfoStr+head+startEndTrainInfo.priceSoftSleep+" ";
		      }
		      if(startEndTrainInfo.priceHardSleep.length()>0){
		    	  String head="";
		    	  
		    	  if(startEndTrainInfo.type.equals("starEndTrain")){
		    		  head="硬卧上中下:";
		    	  }else if(startEndTrainInfo.type.equals("leftTicket")){
		    		  head="硬卧:";
		    	  }
		    	  startEndTrainInfoStr=startEndTrainInfoStr+head+startEndTrainInfo.priceHardSleep+" ";
		      }
		      if(startEndTrainInfo.priceSoft.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"软座:"+startEndTrainInfo.priceSoft+" ";
		      if(startEndTrainInfo.priceHard.length()>0)
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"硬座:"+startEndTrainInfo.priceHard+" ";
		      // The no-seat value is printed only for remaining-ticket records.
		      if(startEndTrainInfo.type.equals("leftTicket") 
		    		  && startEndTrainInfo.priceNoSeat.length()>0){
		    	  startEndTrainInfoStr=startEndTrainInfoStr+"无座:"+startEndTrainInfo.priceNoSeat+" ";
		      }
		      sb.append(startEndTrainInfoStr);
		      // A divider line closes each record so entries stay apart in mail or pasted text.
		      sb.append("\n--------------------------------\n");
		  }
		  return new String(sb);
		}
}
