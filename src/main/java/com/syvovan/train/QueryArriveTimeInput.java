/*
 * Queries a remote page about a train at a station. The user enters a station and a train number
 * and picks an arrival or departure query, which sets cxlx to 0 or 1. On click, the form string is
 * built with today's date and an encoded copy of the station name, and a SendDataThread is
 * started. The thread sends the request, reads the reply as GB2312 text and posts it as a what=1
 * message to mHandler. Because the handler was created on the UI thread, it hides the progress bar
 * and shows the text there. A failure is posted the same way as text containing "错误", which the
 * handler detects to show a network toast.
 */
package com.syvovan.train;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QueryArriveTimeInput extends Activity {
	
 	static String TAG = "myself"; 
    static String sessionId = ""; 
    static String sessionIdPic = "";
    static String randCode = ""; 
    
	EditText shift_edit_text = null;
	EditText station_edit_text = null;
	ProgressBar progressBar;
	Button btBackToMain = null;
	Button btQuery = null;
	
	TextView arrive_result;
	
	RadioGroup m_RadioGroup;
	private RadioButton arrive_rb,leave_rb;
	/**
	 * 0 for the arrival query and 1 for the departure query. It is sent as the cxlx form field and
	 * only changes when the radio group fires.
	 */
	int cxlx = 0;
	
    String shift_time = "";
    String shift = "";
    
    final String queryUrl = "http://dynamic.12306.cn/map_zwdcx/cx.jsp";
    
    Bitmap authBitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_arrive_time);
		
		if(MainActivity.displayAnzhiAD){
		  new DisplayAnzhi(this);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		shift_edit_text = (EditText) findViewById(R.id.shift_edit_text);
		station_edit_text = (EditText) findViewById(R.id.station_edit_text);
		arrive_result = (TextView) findViewById(R.id.arrive_result);

		arrive_rb = (RadioButton) this.findViewById(R.id.arrive_rb);
		leave_rb = (RadioButton) this.findViewById(R.id.leave_rb);
		
		m_RadioGroup = (RadioGroup) this.findViewById(R.id.rdGroup);
		
		m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == arrive_rb.getId()){
					cxlx = 0;
				}else if(checkedId == leave_rb.getId()){
					cxlx = 1;
				}
			}
		});
		
		btQuery = (Button) findViewById(R.id.query_btn);
		
		btQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// The train number is upper-cased, so "k123" is sent as "K123".
				String shift_edit_textStr = shift_edit_text.getText().toString().toUpperCase();
				String station_edit_text_str = station_edit_text.getText().toString();
				// A length of one or less rejects both empty and single-character input. The
				// station is checked first.
				if(station_edit_text_str.length() <= 1){
					Toast.makeText(QueryArriveTimeInput.this,"请输入车站名称!",Toast.LENGTH_SHORT).show();
				}else if(shift_edit_textStr.length() <= 1){
					Toast.makeText(QueryArriveTimeInput.this,"请输入车次!",Toast.LENGTH_SHORT).show();
		    	}else{
		    	    setProgressBarIndeterminateVisibility(true);
		    	    
		    	    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		    	    String dateNow = formater.format(new Date());
		    	    
		    	    String postdata = "";
		    	    
		    	    // The station name goes into cz unencoded. Only czEn below carries the encoded
		    	    // form.
		    	    postdata += "cz="+station_edit_text_str;
		    	    postdata += "&cc="+shift_edit_textStr;
		    	    postdata += "&cxlx="+cxlx;
		    	    postdata += "&rq="+dateNow;
		    	    
		    	    // the server expects the url-encoded station name with '%' replaced by '-'
		    	    String czEn = "";
		    	    try{
		    	    	// For example, "北京" encodes to "%E5%8C%97%E4%BA%AC" and is sent as
		    	    	// "-E5-8C-97-E4-BA-AC". If encoding throws, czEn stays empty.
		    	    	czEn = URLEncoder.encode(station_edit_text_str,"utf-8");
		    	    	czEn = czEn.replace("%","-");
		    	    }catch(Exception e){
		    	    	
		    	    }
		    	    postdata += "&czEn="+czEn;
		    	    
		    	    SendDataThread getDataThread = new SendDataThread(queryUrl,postdata);
		    	    Log.d(TAG,queryUrl);
		    	    Log.d(TAG,postdata);
		    	    getDataThread.start();
		    	    progressBar.setVisibility(View.VISIBLE);
		    	    arrive_result.setText("查询中,请稍候......");
		    	}  	
			}
		});
		
		btBackToMain = (Button) findViewById(R.id.back_btn);
		btBackToMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QueryArriveTimeInput.this.finish();	
			}
		});
	}
	
	class SendDataThread extends Thread{  
		HttpURLConnection con = null; 
		  String url;
		  String postStr;
		  public SendDataThread(String url,String postStr){
		    this.url = url;
		    this.postStr = postStr;
		  }  
		  @Override
		  public void run(){  
		    try{  
		    	if(MainActivity.netType.equals("wap")){
	              // The returned string is split on '~'. The first part is the URL actually opened
	              // and the second is sent as the X-Online-Host header.
	              String result = Util.transWapUrl(url,MainActivity.privider);
	              String resultArrray[] = result.split("~");
	              if(resultArrray == null ){
	            	  return;
	              }
	              URL visit_url = new URL(resultArrray[0]);
	              con = (HttpURLConnection) visit_url.openConnection();
	              con.setRequestProperty("X-Online-Host",resultArrray[1]); 
		      	}else{
		      		con = (HttpURLConnection) new URL(url).openConnection();  
		      	}

		    	
		    	con.setDoOutput(true);
				con.setRequestMethod("GET");
				con.setRequestProperty("Connection","Keep-Alive");
				con.setRequestProperty("Cache-Control","no-cache");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
				if(sessionId.length() >0){
					Log.d(TAG,"send thread cookie set");
				}
				con.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				con.setUseCaches(false);
				con.setRequestProperty("Referer","http://dynamic.12306.cn/map_zwdcx/CCCX.jsp#");
				
				// The form string is written as the request body rather than appended to the URL.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();
				InputStream in = con.getInputStream();
				byte[] temp = new byte[100];
				int size = 0;
				int readSize = 0;
				byte[] buffer = new byte[1024 * 200];
				// Reads in 100-byte chunks into a 200 KB buffer and stops once more than
				// 204800-150 bytes are stored. This caps the stored bytes at 204650+100 before a
				// final copy, so System.arraycopy cannot run past the end.
				while ((size = in.read(temp)) > 0) {
					System.arraycopy(temp, 0, buffer, readSize, size);
					readSize += size;
					if (readSize > 1024 * 200 - 150) {
						break;
					}
				}
				Message message = new Message();
				message.what = 1;
				// The unused tail of the buffer is zero bytes. trim() strips them because it
				// removes every character up to and including the space.
				message.obj = new String(buffer, "gb2312").trim();
				mHandler.sendMessage(message);
				
		    }catch(Exception e){  
		    	Message message = new Message();
				message.what = 1;
				// This text contains "错误", the marker handleMessage checks for. A server reply
				// containing that word is treated the same way.
				message.obj = "请求数据失败，错误信息:" + e;
				mHandler.sendMessage(message);
		    }finally{
		      try {
		    	  // con is null if the failure happened before the connection was opened. The
		    	  // resulting NullPointerException is swallowed here.
		    	  con.disconnect();
		      } catch (Exception e) {
		      }
			}
		  }
    }
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				  case 1:
					// Both branches hide the progress bar and show the text. Only the error case
					// adds the toast.
					if(((String)msg.obj).indexOf("错误")>= 0){
						Toast.makeText(QueryArriveTimeInput.this,"网络错误,请检查网络!",Toast.LENGTH_LONG).show();
					    progressBar.setVisibility(View.GONE);
					    arrive_result.setText((String)msg.obj);
					}else{
						progressBar.setVisibility(View.GONE);
						String result = (String)msg.obj;
    		 	    	arrive_result.setText(result);
					}
					break;
				}
			}catch(Exception e){
	    	}
		}
	};
}
