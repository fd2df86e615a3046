/*
 * Collects a departure station, destination station and travel date, then opens QueryStartEndAct
 * to run the train query. Stations come from typing, a picker screen launched for a result
 * (request codes 10 and 11), or iFlytek speech input routed to one field by start_end_flag. The
 * date field opens a DatePickerDialog and keeps myDate in step with the text. A second,
 * network-driven path runs three steps in order: SendDataThread posts to the query page and stores
 * its cookies in static fields, mHandler then starts GetAuthBitmapThread, which sends that cookie
 * and fetches a code image, and mHandler shows the image in a dialog whose confirm button passes
 * the cookies and typed code on.
 */
package com.syvovan.train;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.sortlistview.SelectMainActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class  QueryStartEndInput extends ApplicationActivity implements RecognizerDialogListener  {
	static String TAG = "myself";
	static String sessionId = "";     //记录查询车次的cookie
	static String sessionIdPic = "";  //记录验证码图片的cookie
	/**
	 * Load-balancer cookie value, written only by SendDataThread from the same Set-Cookie header
	 * that yields sessionId.
	 */
	static String BIGipServertrainquery = "";
	static String randCode = "";   //验证码
	RecognizerDialog iatDialog;
	ProgressBar progressBar;
	int start_end_flag = 1;   // 1 表示 输入 始发站 2 表示 输入 终点站
	/**
	 * Reused scratch calendar that splits myDate into the year, zero-based month and day that seed
	 * each DatePickerDialog.
	 */
	Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
	EditText shiftTimeEditText = null;
	EditText startEditText = null;
	EditText endEditText = null;
    Button   btBackToMain=null;
    Button btQuery = null;
	/**
	 * Date the picker opens on; onCreate sets it to tomorrow and t_listener replaces it after each
	 * pick.
	 */
	Date myDate = new Date();
	String shift_time = "";
	String shift = ""; 

	final String queryUrl = "http://dynamic.12306.cn/TrainQuery/trainInfoByStation.jsp";
	
	//生成验证码图标地址
	public String getAuthUrlStr(){
		// Math.random() is appended so every image request has a distinct URL, for example ending
		// in "?0.7312...".
		return "http://dynamic.12306.cn/TrainQuery/passCodeActi0n.do?rand=rrand?" + Math.random();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queryby_start_end_station);
		if (MainActivity.displayAnzhiAD){
			new DisplayAnzhi(this);
		}
		
		//讯飞录音初始化
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		// Recognised text is delivered to onResults below, which uses start_end_flag to choose the
		// target field.
		iatDialog.setListener(this);
		
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);        //隐藏progress
		
	   //获取明天的日期
		long millDate = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
		// Adds 86,400,000 ms to now, so a launch at 23:30 shows the next calendar day.
		myDate = new Date(millDate);
        shiftTimeEditText = (EditText)findViewById(R.id.shift_time_edit_text);
        startEditText = (EditText)findViewById(R.id.start_edit_text);
        // Pre-fills the departure field with the city MainActivity holds; the user can overwrite
        // it.
        startEditText.setText(MainActivity.cityByIp);
        endEditText = (EditText)findViewById(R.id.end_edit_text);
		
        //设置时间显示格式为yyyy-MM-dd
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String shiftTimeEditTextStr = formater.format(myDate);
        shiftTimeEditText.setText(shiftTimeEditTextStr);
        
      //选择始发站
        Button select_start_btn = (Button)findViewById(R.id.select_start_btn);
        select_start_btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {    
	        	Intent intent=new Intent(QueryStartEndInput.this,SelectMainActivity.class);	        							
	        			// Request code 10 is matched in onActivityResult to fill the departure
	        			// field.
	        			startActivityForResult(intent,10);
	    }});
        
        //选择目的地
        Button select_end_btn = (Button)findViewById(R.id.select_end_btn);
        select_end_btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {    
	        	Intent intent=new Intent(QueryStartEndInput.this,SelectMainActivity.class);	        							
	        	// Request code 11 fills the destination field in onActivityResult.
	        	startActivityForResult(intent,11);
        
	    }});
        
      //语音输入 始发站
        Button speak_start_btn = (Button)findViewById(R.id.speak_start_btn);
        speak_start_btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {    
	        	// Flag 1 sends recognised text to the departure field, and clearing it first means
	        	// the appended speech replaces the old name.
	        	start_end_flag = 1;
	        	startEditText.setText(null);
	            showIatDialog();              	
	        	
	    }});
        
      //语音输入 终点站
        Button speak_end_btn = (Button)findViewById(R.id.speak_end_btn);
        speak_end_btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {    
	        	// Flag 2 sends recognised text to the destination field.
	        	start_end_flag = 2;
	        	endEditText.setText(null);
	            showIatDialog();              	
	        	
	    }});
		
        
        btQuery=(Button)findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				String startName = startEditText.getText().toString();
				String endName = endEditText.getText().toString();
				if (null==startName || null==endName){
					Toast.makeText(QueryStartEndInput.this, "请输入站名称!",Toast.LENGTH_SHORT).show();	
					return;
				}
				//删除多余字符
				startName = startName.trim();
				endName = endName.trim();
				// Strips the full stop, full-width comma and ASCII comma that speech input can
				// add, after trimming spaces.
				startName = startName.replace("。", "");
				endName = endName.replace("。", "");
				startName = startName.replace("，", "");
				endName = endName.replace("，", "");
				startName = startName.replace(",", "");
				endName = endName.replace(",", "");
				
				// Names need at least two characters after cleaning, so a single character such as
				// "京" or a lone "。" (empty after stripping) is rejected.
				if (startName.length() <=1){
					Toast.makeText(QueryStartEndInput.this, "请输入起始站名称!",Toast.LENGTH_SHORT).show();	
					return;
				}
				
				if (endName.length() <=1){
					Toast.makeText(QueryStartEndInput.this, "请输入终点站名称!",Toast.LENGTH_SHORT).show();	
					return;
				}

				MainActivity.hasAuth = 0;
				if (MainActivity.hasAuth == 1){
					
					 QueryStartEndInput.this.setProgressBarIndeterminateVisibility(true);
					 String postString ="";
					 SendDataThread getDataThread = new SendDataThread(queryUrl, postString);
					 getDataThread.start();					  
					 progressBar.setVisibility(View.VISIBLE);        //显示progress
				}else{
					// Passes the cleaned names and the date text as shown, plus fixed strings "1",
					// "2", "3" and an empty code for the cookie and code extras; from_activity
					// names this screen.
					Intent intent=new Intent(QueryStartEndInput.this,QueryStartEndAct.class);  
					intent.putExtra("shift_time", shiftTimeEditText.getText().toString());
					intent.putExtra("startName", startName);
					intent.putExtra("endName", endName);
					intent.putExtra("sessionId", "1");   //记录查询车次的cookie
					intent.putExtra("sessionIdPic", "2");  //记录验证码图片的cookie
					intent.putExtra("BIGipServertrainquery", "3");
					intent.putExtra("randCode", "");   //验证码
				    intent.putExtra("from_activity", "QueryStartEndInput");
				    Bundle bundle = new Bundle();
				    intent.putExtras(bundle);
				    startActivity(intent);	
				}
             }
		});
		
		
		 btBackToMain = (Button) findViewById(R.id.back_btn);
	   
	    btBackToMain.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				QueryStartEndInput.this.finish();
			}
			
		});
	    
	    //反转始发站与目的地
	    Button reverse_btn =  (Button)findViewById(R.id.reverse_btn);
	    reverse_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The departure text is held in a temporary so the two fields can be swapped
				// without losing it.
				String startEditTemp = startEditText.getText().toString();
				startEditText.setText(endEditText.getText().toString());
				endEditText.setText(startEditTemp);
			}
		});
		
		//设置
		shiftTimeEditText.setOnClickListener(new View.OnClickListener() {
	        
			@Override
			public void onClick(View v) {
                // Seeds the picker from myDate, so a reopened dialog shows the last chosen date
                // rather than today.
                dateAndTime.setTime(myDate);

                DatePickerDialog dlg=new DatePickerDialog(QueryStartEndInput.this,
                        t_listener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DATE));
                
                dlg.show();
			}
	    });
		
		//实现获取焦点后，弹出时间设置对话框
		shiftTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus gained by keyboard navigation or the first tap also opens the picker, so
				// the date can only be set through the dialog.
				if (hasFocus) {

				dateAndTime.setTime(myDate);

                DatePickerDialog dlg=new DatePickerDialog(QueryStartEndInput.this,
                        t_listener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DATE));
                dlg.show();
				
				}
			}

		});
			
			//去掉初始触发的EDITTEXT 这通过设置TYPE_NULL来实现
			shiftTimeEditText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Setting TYPE_NULL while the touch is processed keeps the soft keyboard from
					// appearing; the original type is restored right after.
					int inType = shiftTimeEditText.getInputType();
					shiftTimeEditText.setInputType(InputType.TYPE_NULL);
					shiftTimeEditText.onTouchEvent(event);
					shiftTimeEditText.setInputType(inType);
					shiftTimeEditText.setSelection(shiftTimeEditText.getText().length());
					// Returning true consumes the touch so the EditText does not handle it a
					// second time.
					return true;
				}

			});
					
		
	}
	DatePickerDialog.OnDateSetListener t_listener=new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int day) {
			String yearStr = ""+year;
		    // Month is zero-based, so month 0 gives "01"; for month 11, "012" keeps its last two
		    // characters, "12". Day 5 becomes "05" the same way.
		    String monthStr = "0" + (month + 1);
		    monthStr = monthStr.substring(monthStr.length() - 2);
			String dayStr = "0" + day;
			dayStr = dayStr.substring(dayStr.length() - 2);
			shiftTimeEditText.setText(yearStr + "-" + monthStr +"-" + dayStr);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				// Reparses the same digits, for example "20240105", so the next opening of the
				// picker starts on this date; a parse failure leaves myDate unchanged.
				myDate = sdf.parse(yearStr + monthStr + dayStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Created while the activity is constructed, so messages from the two worker threads are
	 * handled on that thread's looper, where the views are updated; exceptions inside are
	 * swallowed.
	 */
	private Handler mHandler = new Handler() {
		EditText autheditAuth = null;
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					String strRes = (String)msg.obj;
					// Any text containing "错误" counts as a failure; the message SendDataThread
					// builds in its catch block contains that word, so network exceptions land
					// here.
					if (strRes.indexOf("错误") >= 0){
						Toast.makeText(QueryStartEndInput.this, "网络错误,请检查网络!", Toast.LENGTH_LONG).show();	
		                progressBar.setVisibility(View.GONE);        //隐藏progress
					}else{
					    Log.d(TAG,"mHandler 11111");
					    // Only after the query page has answered, and sessionId has been set from
					    // its cookie, is the code image requested.
					    String authUrlStr = getAuthUrlStr();    //生成验证码图标地址
					    GetAuthBitmapThread getAuthBitmapThread = new GetAuthBitmapThread(authUrlStr);
					    getAuthBitmapThread.start();
					}
					break;
				case 2:
					// Kept in a field so the bitmap remains referenced after this message is
					// handled.
					authBitmap = (Bitmap)msg.obj;
					LayoutInflater inflater = LayoutInflater.from(QueryStartEndInput.this);
					final View authView =inflater.inflate(R.layout.input_auth_dialog, null);
					AlertDialog.Builder dialog = new AlertDialog.Builder(QueryStartEndInput.this);
					dialog.setTitle("输验证码,阿拉伯数字0-9");
					dialog.setView(authView);
					ImageView  authCodeImg = (ImageView)authView.findViewById(R.id.authCodeImg);
					authCodeImg.setImageBitmap(authBitmap);
					autheditAuth = (EditText)authView.findViewById(R.id.input_authcode);
					
					// Sends the cookies captured by both threads and the code typed into the
					// dialog, with names and date read from the fields at click time.
					dialog.setPositiveButton("查 询",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							 Intent intent=new Intent(QueryStartEndInput.this,QueryStartEndAct.class);  
							 intent.putExtra("shift_time", shiftTimeEditText.getText().toString());
							 intent.putExtra("startName", startEditText.getText().toString());
							 intent.putExtra("endName", endEditText.getText().toString());
							 Log.d(TAG,"sessionId:"+sessionId+"sessionIdPic:"+sessionIdPic);
							 intent.putExtra("sessionId", sessionId);   //记录查询车次的cookie
							 intent.putExtra("sessionIdPic", sessionIdPic);  //记录验证码图片的cookie
							 intent.putExtra("randCode", autheditAuth.getText().toString());   //验证码
						     intent.putExtra("from_activity", "QueryStartEndInput");
						     Bundle bundle = new Bundle();
							 intent.putExtras(bundle);
							 startActivity(intent);
						}
					});
					dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// The progress bar shown when SendDataThread started is hidden just before the
					// dialog appears.
					progressBar.setVisibility(View.GONE);        //隐藏progress
					dialog.show();					
					break;
			  default:
					break;
				}
			} catch (Exception e) {

			}
		}
	};
	
	Bitmap authBitmap = null;
	class GetAuthBitmapThread extends Thread {
		String url;
		public GetAuthBitmapThread(String urlStr) {
			url = urlStr;
		}
		public void run() {

			// No message is sent when the image could not be fetched or decoded.
			Bitmap bm = getHttpBitmap(url);
			if (bm != null) {
				Message message = new Message();
				message.what = 2;
				message.obj = bm;
				mHandler.sendMessage(message);
			}
		}
		/**
		 * 获得网络上的图片
		 */
		public Bitmap getHttpBitmap(String url) {
			Bitmap bm = null;
			try {
				URL visit_url = null;
				// On a "wap" network the converted string is split on "~": part 0 is the URL to
				// open and part 1 is sent as X-Online-Host.
				if (MainActivity.netType.equals("wap")){
					String result = Util.transWapUrl(url, MainActivity.privider);
					String []resultArrray = result.split("~");
				    if (resultArrray == null)return null;
					visit_url = new URL(resultArrray[0]);
					HttpURLConnection  connection = (HttpURLConnection) visit_url
					.openConnection();				
					connection.setRequestProperty("X-Online-Host", resultArrray[1]);					
				}else{
					visit_url = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) visit_url
					.openConnection();
				}
										
				// This connection makes the request: a POST with an empty body, flushed below
				// before the response is read.
				HttpURLConnection conn = (HttpURLConnection)visit_url.openConnection();
				conn.setDoOutput(true);  
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Host", "dynamic.12306.cn");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Sends the cookie SendDataThread stored, so the image request is tied to that
				// query session.
				if (sessionId.length()>0){
					conn.setRequestProperty("Cookie", sessionId);
				}			
				conn.setUseCaches(false);			
				conn.getOutputStream().flush();
				
				InputStream is = conn.getInputStream();
				// BitmapFactory returns null for a body it cannot decode; the early return then
				// skips scaling and cookie capture.
				bm = BitmapFactory.decodeStream(is);                //获取原来尺寸验证码				
				if (bm ==null){ return null;}
				int width = bm.getWidth();
				int height = bm.getHeight();
				// 设置想要的大小
				int newWidth = width*2;
				int newHeight = height*2;
				// 计算缩放比例
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// 得到新的图片
				bm = Bitmap.createBitmap(bm, 0, 0, width, height,
						matrix, true);
				
				// Keeps only the text before the first ";", so "JSESSIONID=ab12; Path=/" stores
				// "JSESSIONID=ab12"; a response without Set-Cookie clears the stored value.
				String cookieValue = conn.getHeaderField("Set-Cookie");
				Log.d(TAG,"getHttpBitmap Set-Cookie value:"+cookieValue);
				if (null!=cookieValue){
					sessionIdPic = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
					Log.d(TAG,"in getHttpBitmap sessionId:"+sessionIdPic);
				}else{
					sessionIdPic = "";
				}
				is.close();
			
			}  catch (IOException e) {
				Log.d(TAG,e+"");
				e.printStackTrace();
			}
			
			return bm;
		}

	}
	class SendDataThread extends Thread{
		String url = "";
		String postStr = null;
		HttpURLConnection  con = null;
		public SendDataThread(String urlStr, String sendData){
			 this.url = urlStr;
			 postStr = sendData;
		}
		public void run(){
    		try {
    			
				// Same "~" split as getHttpBitmap: part 0 is the URL to open and part 1 goes in
				// X-Online-Host.
				if (MainActivity.netType.equals("wap")){
					String result = Util.transWapUrl(url, MainActivity.privider);
					String []resultArrray = result.split("~");
				    if (resultArrray == null)return;
					URL urlLink = new URL(resultArrray[0]);
					con = (HttpURLConnection)urlLink.openConnection();
					
					con.setRequestProperty("X-Online-Host", resultArrray[1]);					
				}else{
					URL urlLink = new URL(url);
					con = (HttpURLConnection)urlLink.openConnection();
				}
			
			    con.setDoOutput(true);  
				con.setRequestMethod("POST");
				con.setRequestProperty("Host", "dynamic.12306.cn");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");				
				if (sessionId.length()>0){
					Log.d(TAG, "send thread cookie:"+sessionId);
				}
				con.setRequestProperty("Connection", "Keep-Alive");
    			con.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
    			con.setUseCaches(false);
				// The body is posted as given; the query button passes an empty string.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();
				InputStream in = con.getInputStream();
				
				// Reads 100 bytes at a time and stops once 358,250 bytes are stored; the total
				// before a copy is at most 358,249, plus at most 100 bytes is 358,349, which stays
				// inside the 358,400-byte buffer. Anything past the limit is dropped.
				byte []temp = new byte[100];
				byte []buffer= new byte[358400];
				int totalReadSize = 0;
				while(true){
					int thisReadSize = in.read(temp);
					if (thisReadSize > 0){
						System.arraycopy(temp, 0, buffer, totalReadSize, thisReadSize);
						totalReadSize += thisReadSize;
						if (totalReadSize >= 358250)break;
					}else{
						break;
					}
				}
				Map<String, List<String>> hfs = con.getHeaderFields();
				Set<String> hKeys = hfs.keySet();
				for (Iterator<String> it = hKeys.iterator(); it.hasNext();){
					String perKey = it.next();
					List<String> contents = hfs.get(perKey);
					for (String perHfs:contents){
					}
				}
				
				// Cookie parsing matches getHttpBitmap: text before the first ";" or the whole
				// header, and "" when there is none.
				String cookieValue = con.getHeaderField("Set-Cookie");	
				Log.d(TAG, "in sendthread cookie value:"+cookieValue);

				if (null!=cookieValue){
					sessionId = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
				}else{
					sessionId = "";
				}
				Log.d(TAG,"in sendthread sessionId:"+sessionId);
				if (cookieValue!=null){
					String startTagBig = "; BIGipServertrainquery=";
					// The load-balancer value is the text after "; BIGipServertrainquery=" in the
					// same Set-Cookie header, or "" when the header has none.
					BIGipServertrainquery = cookieValue.indexOf(startTagBig) >= 0 ? cookieValue.substring(cookieValue.indexOf(startTagBig)+(startTagBig.length())).trim() : "";
					Log.d(TAG,"in getHttpBitmap BIGipServertrainquery:"+BIGipServertrainquery);
				}else{
					BIGipServertrainquery = "";
				}
				con.disconnect();
				Message message = new Message();
				message.what = 1;
				// Decodes with the platform default charset; trim() removes the unused zero bytes
				// at the end of the buffer.
				message.obj = (new String(buffer)).trim();
				mHandler.sendMessage(message);
    		}catch(Exception  e){
    			// Any failure is still reported as message 1, with text containing "错误", so the
    			// handler shows the network error toast.
    			Message message = new Message();
				message.what = 1;
				message.obj = "请求数据失败，错误信息:"+e;
				mHandler.sendMessage(message);
    		}finally{
				try{
		    		// con is still null if the failure happened before a connection was opened;
		    		// the empty catch absorbs that.
		    		con.disconnect();
		    	}catch (Exception  e){
    			}
    		}
		}
	}


	/**
	 * 显示听写对话框<br>
	 */
	public void showIatDialog(){
		// Uses the "sms" dictation engine at a 16 kHz sample rate before showing the dialog.
		String engine = "sms";
		iatDialog.setEngine(engine, null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}
		
	/**
	 * 听写回调接口<br>
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast)  {
		StringBuilder builder = new StringBuilder();
	    // Joins the texts of all results in this callback; the listener can be called more than
	    // once, which is why the field is appended to rather than replaced.
	    for (RecognizerResult recognizerResult : results) {
	    	builder.append(recognizerResult.text);
		}
        String okText = new String(builder); 
        okText = okText.replace("。", "");
        if (start_end_flag == 1){
        	startEditText.append(okText);
        }else{
        	endEditText.append(okText);
        }
		
	}

	/**
	 * 听写结束回调<br>
	 */
	@Override
	public void onEnd(SpeechError error) {
		
	}
	

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick or a missing Intent leaves both fields unchanged.
		if(resultCode==RESULT_CANCELED||data==null)return;
		// Code 10 comes from the departure picker button and 11 from the destination one; a null
		// "result" extra leaves the field unchanged.
		if(requestCode==10){
			
			if(data.getStringExtra("result")!=null)
			startEditText.setText(data.getStringExtra("result"));
    }
		else if(requestCode==11){
			if(data.getStringExtra("result")!=null)
				endEditText.setText(data.getStringExtra("result"));
				
		}
		
		
}
}
