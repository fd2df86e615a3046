/*
 * Shows the stops and per-class fares of one train. onCreate builds a GET URL from
 * MainActivity.pref, picking the path and query by the from_activity extra, then starts
 * SendDataThread. That thread reads the reply as GBK text and posts it as message 1 to mHandler on
 * the UI thread. mHandler turns known error phrases into a toast and finish(), and analyData3
 * splits the reply into PassStationInfo records in stationInfoMap, bound to the list. getOkStr
 * formats the same map as text for the share, clipboard and save-to-file menu actions.
 */
package com.syvovan.train;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.bean.PassStationInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class QueryShiftActActivity extends ApplicationActivity{
	static String TAG="myself";
	/**
	 * These fields are static, so their values outlive one instance; if a later launch carries no
	 * extras, from_activity and the station names keep the previous query's values.
	 */
	static String sessionId="";
	static String old_sessionId="";
	static String old_sessionIdPic="";
	static String from_activity="";
	static String pass_url="";
	static String randCode="";
	static String startName="";
	static String endName="";
	public String shiftInfo;
	String shift_time="";
	String shift="";
	String shift_id="";
	TextView shift_name_text_view;
	TextView shift_info_text_view;
	ProgressBar progressBar;
	QueryShiftListAdapter passStationiomListadapter;
	ListView passStationiomListview;
	/**
	 * Keys are the decimal index of each reply segment ("0", "1", ...); getOkStr depends on this
	 * key scheme.
	 */
	public HashMap<String, PassStationInfo> stationInfoMap = new HashMap<String, PassStationInfo>();
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_shift_act);
		if(MainActivity.displayAnzhiAD)
		{
			new DisplayAnzhi(QueryShiftActActivity.this);
		}
		shift_name_text_view = (TextView) this.findViewById(R.id.shift_name_text_view);
		shift_info_text_view = (TextView)this.findViewById(R.id.shift_info_text_view);
		//这一段是为了从其他的窗口传递参数到当前的窗口而使用
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		//根据传递参数的不同（使用from_activity参数），重新构造请求
		if(bundle!=null)
		{
			shift_time =bundle.getString("shift_time");
			shift=bundle.getString("shift");
			shift_id=bundle.getString("shift_id");
			// from_activity must be non-null from here on, because it is compared with equals()
			// without a null check both here and in mHandler.
			from_activity=bundle.getString("from_activity");
			//如果是从左右票中的页面过来的，那么多两个参数
			if(from_activity.equals("QueryLeftAct"))
			{
				startName=bundle.getString("startName");
				endName=bundle.getString("endName");
			}
			// Leading newline and note are display text only; shift and shift_time go into the
			// request URL below unencoded.
			shift_name_text_view.setText("\n"+shift+"("+shift_time+")"+" ,信息仅参考");
		}
		String url="";
		String postData="";//post的参数
		// All callers but QueryLeftAct hit the same endpoint by train name and time; QueryLeftAct
		// instead queries by shift_id plus the start and end station names.
		if(from_activity.equals("QueryShiftActivity"))
		{
			Log.d(TAG,"postData:"+postData);
			url=MainActivity.pref+"/TrainQuery/query_shift_auth_dir/query_shift_auth_do.jsp?shift_time="+shift_time+"&shift="+shift;
			Log.d(TAG,"query_shift_auth_dir url:"+url);
		}
		else if(from_activity.equals("QueryLeftAct"))
		{
			Log.d(TAG,"postData:"+postData);
			String startNameDecodeUtf="";
			String endNameDecodeUtf="";
			try {
				// Station names are percent-encoded as GBK bytes, matching the GBK charset used to
				// decode the reply; if encoding throws, both stay empty and the request goes out
				// with empty names.
				startNameDecodeUtf=URLEncoder.encode(startName, "GBK");
				endNameDecodeUtf=URLEncoder.encode(endName, "GBK");
			} catch (Exception e) {
			}
			url=MainActivity.pref+"/TrainQuery/query_shift_id.jsp?shift_time="+shift_time+"&shift_id="+shift_id+"&startName="+startNameDecodeUtf+"&endName="+endNameDecodeUtf;
			Log.d(TAG,"from_activity:QueryLeftAct"+" url:"+url);
		}
		else if(from_activity.equals("QueryStartEndAct")||from_activity.equals("PassTrainActivity"))
		{
			url=MainActivity.pref+"/TrainQuery/query_shift_auth_dir/query_shift_auth_do.jsp?shift_time="+shift_time+"&shift="+shift;	
			Log.d(TAG,"from QueryStartEndAct url:"+url);		
		}
		// A single space is the body written to the connection's output stream in
		// SendDataThread.run.
		postData=" ";
		Log.d(TAG,"query_shift_auth_dir url:"+url);
		passStationiomListview = (ListView)this.findViewById(R.id.stationList);
		passStationiomListview.setOnItemClickListener(mLeftListOnItemClick);
		
		Button backButton=(Button)this.findViewById(R.id.back_to_last);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//返回上一页
				QueryShiftActActivity.this.finish();
			}
			});
		
		Button backtoMainButton=(Button)this.findViewById(R.id.main_menu);
		backtoMainButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//返回主界面
				Intent intent=new Intent(QueryShiftActActivity.this,MainActivity.class);	        
				startActivity(intent);
				QueryShiftActActivity.this.finish();
			}
			});
		
	    //接开线程，往服务器发查询帖子，等结果。
	    SendDataThread getDataThread=new SendDataThread(url,postData);
	    getDataThread.start();
	    //读取中的窗口
	    progressBar=(ProgressBar)this.findViewById(R.id.progressBar);
	    // The spinner is hidden again in mHandler once message 1 has been handled.
	    progressBar.setVisibility(ProgressBar.VISIBLE);
	}
	
	
	/**
	 * Each record is separated by "<hr/>" and holds "~~"-separated fields: id, name, refresh URL,
	 * arrival time, departure time, then nine fares from business class down to hard seat. E.g.
	 * "3~~A~~u~~08:00~~08:05~~-~~-~~0~~..." with 14 fields becomes one entry keyed by the number of
	 * entries before it.
	 */
	public void analyData3(String data)
	{
		Log.d(TAG,"analyData3 start----------------------------------"+data);
		shift_info_text_view.setText(shiftInfo);
		String[] arr = data.split("<hr/>");
		Log.d(TAG,"analyData3 start----------------------------------");
		for(int k = 0; k < arr.length; k++)
		{
			Log.d(TAG,"analyData3 start k:"+arr[k]);
			PassStationInfo passStationInfo = new PassStationInfo();
			String[] cols = arr[k].split("~~");
			// Segments with fewer than 14 fields, such as trailing markup after the last "<hr/>",
			// are skipped.
			if(cols.length < 14)
			{

			}
			else
			{
				Log.d(TAG,"analyData3 cols.length:"+cols.length);
				passStationInfo.stationId=cols[0];
				passStationInfo.stationName=cols[1];
				//存放刷新列车使用的url
				passStationInfo.stationPassTrainUrl=cols[2];
				passStationInfo.stationInTime=cols[3];
				passStationInfo.stationOutTime=cols[4];
				passStationInfo.priceBusiness=cols[5];
				passStationInfo.priceSpec=cols[6];
				passStationInfo.pricefirst=cols[7];
				passStationInfo.priceSecond=cols[8];
				passStationInfo.priceAdvanceSoftSleep=cols[9];
				passStationInfo.priceSoftSleep=cols[10];
				passStationInfo.priceHardSleep=cols[11];
				passStationInfo.priceSoft=cols[12];
				passStationInfo.priceHard=cols[13];
				// The key is the next free index, so a skipped segment leaves no gap in the keys.
				stationInfoMap.put(""+stationInfoMap.size(), passStationInfo);
			}
		}
		Log.d(TAG,"analyData3 end deal----------------------------------");
		Log.d(TAG,"stationInfoMap.size:"+stationInfoMap.size());
		//显示表格
		passStationiomListadapter =new QueryShiftListAdapter(this,stationInfoMap);
		passStationiomListview.setAdapter(passStationiomListadapter);
	}
	
	//列表项点击，打开经过该站的列车
	 AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener
	 (){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PassStationInfo passStationInfo=stationInfoMap.get(""+position);
			startActivity(new Intent(QueryShiftActActivity.this,PassTrainActivity.class).putExtra("pass_url",passStationInfo.stationPassTrainUrl)
					.putExtra("queryStationName",passStationInfo.stationName).putExtra("shift_time",shift_time));
		}
	};
	
	//菜单
	private static final int SHARE_MENU = 0;
	private static final int FILTER_MENU = 1;
	private static final int CLIPBOARD_MENU = 2;
	private static final int SAVE_SD_MENU = 4;
	public boolean onCreateOptionsMenu( Menu menu ) {
		menu.add(0,SHARE_MENU,0,"信息分享(邮件)");
		menu.add(0,CLIPBOARD_MENU,0,"复制到粘贴板");
		menu.add(0,SAVE_SD_MENU,0,"保存到存储卡");
	    return true;
	}
	public boolean onOptionsItemSelected( MenuItem item ) {
	   
		// All three actions export the same text from getOkStr; any exception is printed and the
		// menu call still returns true.
		switch( item.getItemId() ) {
			case SHARE_MENU:
			{
				try {
					String emailSubject=shift+"("+shift_time+")"+"查询结果";
					String emailBody=getOkStr();
					Mail.send(emailSubject, emailBody,this);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			 break;
			case CLIPBOARD_MENU:
			{
				try {
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					clip.setText(getOkStr());
					Toast.makeText(this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();
					} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case SAVE_SD_MENU:
			{
				try {
					String fileName=shift+"-"+shift_time+".txt";
					String content =getOkStr();
					String path="train";
					// Writes into a "train" directory with a file name like
					// "<shift>-<shift_time>.txt".
					Util.writeSDFile(this,path,fileName,content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}break;	
			default:
				break;
		}
		return true;
	}

	/**
	 * Decides whether a fare is worth printing: true only for a non-empty string that is neither
	 * "-" nor "0". E.g. "156.5" gives true, "-" and "0" give false.
	 */
	public boolean displayJudge(String inStr)
	{
		if(inStr.length()>0&&!inStr.equals("-")&&!inStr.equals("0"))
			return true;
		else
			return false;
	}
	
	//获取输出信息
	public String getOkStr()
	{
		StringBuffer sb=new StringBuffer();
		//当数据不好的时候，不显示
		for(int i=0;i<stationInfoMap.size();i++)
		{
			PassStationInfo passStationInfo=stationInfoMap.get(""+i);
			// Each stop starts with its 1-based position, name, arrival and departure times,
			// followed by only the fare classes that pass displayJudge.
			sb.append((i+1)+":"+passStationInfo.stationName+" 进:"+passStationInfo.stationInTime+"离:"+passStationInfo.stationOutTime);
			String passStationInfoStr="始站到本站票价:";
			if(displayJudge(passStationInfo.priceBusiness))
				passStationInfoStr+="商务座:"+passStationInfo.priceBusiness+" ";
			if(displayJudge(passStationInfo.priceSpec))
				passStationInfoStr+="特等座:"+passStationInfo.priceSpec+" ";
			if(displayJudge(passStationInfo.pricefirst))
				passStationInfoStr+="一等座:"+passStationInfo.pricefirst+" ";
			if(displayJudge(passStationInfo.priceSecond))
				passStationInfoStr+="二等座:"+passStationInfo.priceSecond+" ";
			if(displayJudge(passStationInfo.priceAdvanceSoftSleep))
				passStationInfoStr+="高级软卧上/下:"+passStationInfo.priceAdvanceSoftSleep+" ";
			if(displayJudge(passStationInfo.priceSoftSleep))
				passStationInfoStr+="软卧上/下:"+passStationInfo.priceSoftSleep+" ";
			if(displayJudge(passStationInfo.priceHardSleep))
				passStationInfoStr+="硬卧上中下:"+passStationInfo.priceHardSleep+" ";
			if(displayJudge(passStationInfo.priceSoft))
				passStationInfoStr+="软座:"+passStationInfo.priceSoft+" ";
			if(displayJudge(passStationInfo.priceHard))
				passStationInfoStr+="硬座:"+passStationInfo.priceHard+" ";
			sb.append(passStationInfoStr);
			//换行
			sb.append("\n--------------------------------\n");
		}
		return new String(sb);
	}
	
	/**
	 * Created as a field, so it is bound to the UI thread that constructs the activity;
	 * SendDataThread posts to it from the background.
	 */
	private Handler mHandler=new Handler(){
		 public void handleMessage(Message msg){
     		
		    // Only what==1 is ever sent; any exception while handling it, including during
		    // parsing, is swallowed.
		    if(msg.what>0)
		    {
		    	try{
	    			//根据不同的id分发不同的查询结果
	    			switch(msg.what)
	    			{
	    				case 1:{
	    					String returnStr=(String)msg.obj;
	    					Log.d(TAG,"mHandler:"+"returnStr.....");
	    					//判断是不是输入不正确造成的
	    					if(returnStr.indexOf("验证码输")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "验证码输入错误,请重试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					else if(returnStr.indexOf("过期")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "验证码已过期,请重试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					else if(returnStr.indexOf("出错")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "查询出错,请稍后重试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					else if(returnStr.indexOf("失败")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "服务器忙,请稍后再试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					else if(returnStr.indexOf("没有直达")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "没有查到直达列车,调整条件后重试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					else if(returnStr.indexOf("无此车")>=0)
	    					{
	    						Toast.makeText(QueryShiftActActivity.this, "暂无此车信息,调整条件后重试!", Toast.LENGTH_LONG).show();
	    						QueryShiftActActivity.this.finish();
	    					}
	    					// finish() does not return from this method, so the reply is still
	    					// parsed and the spinner hidden after an error toast.
	    					if(from_activity.equals("QueryShiftActivity"))
	    						analyData3(returnStr);
	    					else if(from_activity.equals("QueryLeftAct"))
	    						analyData3(returnStr);
	    					else if(from_activity.equals("QueryStartEndAct")||from_activity.equals("PassTrainActivity"))
	    						analyData3(returnStr);
	    					progressBar.setVisibility(ProgressBar.GONE);
	    					break;
	    				}
	    			}
	    			
		    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
		    }
		    
		 }
	};
	
	class SendDataThread extends Thread
	{
		String url="";
		String postStr="";
		/**
		 * Kept as a field so the finally block can disconnect it even when an exception occurs
		 * partway through run().
		 */
		HttpURLConnection con =null;
		public SendDataThread(String url,String postStr)
		{
			this.url=url;
			this.postStr=postStr;
		}
		@Override
		public void run() {
			try {
				// On a "wap" network the URL is rewritten by Util.transWapUrl; its result is split
				// on "~", element 0 is the address actually opened and element 1 is sent as the
				// X-Online-Host header.
				if(MainActivity.netType.equals("wap"))
				{
					String[] resultArrray=com.syvovan.train.tools.Util.transWapUrl(url,MainActivity.privider).split("~");
					if(resultArrray!=null)
					{
							URL visit_url=new URL(resultArrray[0]);
							con = (HttpURLConnection)visit_url.openConnection();
							con.setRequestProperty("X-Online-Host",resultArrray[1]);
					}
					else
						return;
				}
				else
				{
					URL visit_url=new URL(url);
					con = (HttpURLConnection)visit_url.openConnection();
				}
				con.setDoOutput(true);
				con.setRequestMethod("GET");
				 Log.d(TAG,"1");
				con.setRequestProperty("Connection","Keep-Alive");
				con.setRequestProperty("Cache-Control","no-cache");
				con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				if(from_activity.equals("PassTrainActivity"))
				{
				}
				else if(from_activity.equals("QueryStartEndAct"))
				{
					// The referer is only logged; no Referer header is set on the connection.
					Log.d(TAG,"referer:"+"http://dynamic.12306.cn/TrainQuery/"+pass_url);
				}
				Log.d(TAG,"2");
				con.setRequestProperty("Connection","Keep-Alive");  
				con.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");  
				con.setUseCaches(false);
				// Sends the one-space body built in onCreate before reading the reply.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();
				Log.d(TAG,"22");
				InputStream in = con.getInputStream();
				// Reads in 100-byte chunks into a fixed 20 KB buffer and stops at end of stream or
				// once more than 20*1024-150 = 20330 bytes are held. Since at most 20330+100 =
				// 20430 bytes can be reached before the check, a copy never passes 20480, and any
				// reply beyond that point is dropped.
				byte[] temp=new byte[100];
				byte[] buffer=new byte[20*1024];
				int readSize=0;
				while(true)
				{
					int thisReadSize=in.read(temp);
					if(thisReadSize>0)
					{
						System.arraycopy(temp,0,buffer,readSize,thisReadSize);
						readSize+=thisReadSize;
						if(readSize<=(20*1024-150))
							continue;
					}
					break;
				}
				Log.d(TAG," readSize:"+readSize);
				Message message = new Message();
			    message.what =1;
				//把读到的数据放到obj中传播会话的
			    message.obj=new String(buffer,0,readSize,"gbk");
			    mHandler.sendMessage(message);
			    Log.d(TAG," message.obj:"+message.obj);
				con.disconnect();
			}
			catch (Exception e) {
   				// Failures are reported through the same what==1 path, with the exception text
   				// prefixed, so mHandler's phrase checks decide what the user sees.
   				Message message = new Message();
   				message.what =1;
   				message.obj="请求数据失败，错误信息:"+e;
   			    mHandler.sendMessage(message);
			}
			finally
			{
				try
				{
					// con may still be null if the URL could not be opened; the resulting
					// exception is swallowed here.
					con.disconnect();
				}
				catch(Exception e){}
			}
		}
	}
}
