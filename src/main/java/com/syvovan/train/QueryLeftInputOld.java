/*
 * Collects a start station, an end station and a travel date for a ticket query, with voice input
 * for the stations and a date picker for the date. When MainActivity.hasAuth is 1, pressing query
 * starts SendDataThread, which posts to queryUrl, pulls a hidden form field and a session cookie
 * from the reply, and posts message 1 to mHandler. The handler then starts GetAuthBitmapThread,
 * which downloads and enlarges the verification image, stores its cookies and posts message 2. The
 * handler then shows a dialog whose confirm button opens QueryLeftAct with the inputs, cookies,
 * hidden field and typed code. Otherwise QueryLeftAct opens at once with an empty code. The static
 * cookie fields are written by the worker threads and read on the UI thread.
 */
package com.syvovan.train;

import android.app.Activity;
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

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QueryLeftInputOld extends Activity implements RecognizerDialogListener{
	static String TAG = "myself";
	
	/**
	 * Holds the text before the first ';' of the query reply's Set-Cookie header.
	 * GetAuthBitmapThread sends it as the Cookie header, and both launch paths pass it to
	 * QueryLeftAct; it is static, so it outlives this activity instance.
	 */
	static String sessionId = "";
	/**
	 * Filled from the image reply's Set-Cookie header, but only when the image decodes; it is
	 * passed on with the typed code.
	 */
	static String sessionIdPic = "";
	/**
	 * Value taken after the "; BIGipServertrainquery=" marker in the image reply's cookie header;
	 * it is empty when the header or the marker is absent.
	 */
	static String BIGipServertrainquery = "";
	static String randCode = "";//验证码
	
	RecognizerDialog iatDialog;
	ProgressBar progressBar;
	/**
	 * Tells onResults where recognized text goes: 1 means the start field and any other value (the
	 * end button sets 2) means the end field.
	 */
	int start_end_flag = 1;
	
	/**
	 * Used only to split myDate into year, month and day for the DatePickerDialog constructor.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	
	EditText shiftTimeEditText = null ;
	EditText startEditText = null ;
	EditText endEditText = null ;
	Button btBackToMain = null;
	Button btQuery = null;
	
	final String queryUrl = "http://dynamic.12306.cn/TrainQuery/leftTicketByStation.jsp";
	Bitmap authBitmap = null;
	
	/**
	 * The day the date picker opens on; onCreate sets it to tomorrow and onDateSet replaces it.
	 */
	Date myDate = new Date();
	
	String shift_time = "";//行程日期
	String shift =""; //车次
	
	
	
	/**
	 * The "name=value" pair cut from the query page by SendDataThread; it stays empty until a
	 * reply is parsed.
	 */
	String hiddenTagValue = "" ;
	
	/**
	 * Month arrives zero-based, hence the +1; prefixing "0" and keeping the last two characters
	 * pads to two digits, so month index 2 gives "03" and day 12 gives "012" then "12".
	 */
	DatePickerDialog.OnDateSetListener t_listener = new DatePickerDialog.OnDateSetListener(){
    	public void onDateSet(DatePicker view, int year, int month, int day) {
    		String yearStr = year+"";

    		String monthStr = "0"+(month+1);
    		monthStr = monthStr.substring(monthStr.length()-2);
    		
    		String dayStr = "0"+day;
    		dayStr = dayStr.substring(dayStr.length()-2);
    		shiftTimeEditText.setText(yearStr+"-"+monthStr+"-"+dayStr);
    		
    		// Reparsing the chosen day keeps the next picker opening on it; if parsing fails, only
    		// a stack trace is printed and the previous myDate stays.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd") ;
    		try{
    			myDate = sdf.parse(yearStr+monthStr+dayStr);
    		}catch(Exception e){e.printStackTrace();}
    		
    	}
    };
    
    public String getAuthUrlStr(){
    	// Math.random makes each request URL different, so no cached copy of an earlier image
    	// comes back.
    	return "http://dynamic.12306.cn/TrainQuery/passCodeActi0n.do?rand=rrand?"+Math.random();
    }
    
    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views that the worker threads must not.
     */
    private Handler mHandler = new Handler(){
		// Set each time a message-2 dialog is built and read later by that dialog's confirm
		// button; a newer dialog replaces it.
		EditText autheditAuth = null;
		 public void handleMessage(Message msg) {
            try{
             switch (msg.what) 
             {
                 case 1: 
                     {
                    	 // Message 1 carries a String: either the page text or a failure text, and
                    	 // both failure texts in this class contain this marker. When the marker
                    	 // is found, a toast shows and the spinner hides; a page that itself
                    	 // contained the marker would take the same branch.
                    	 if (((String)msg.obj).indexOf("错误")>=0 ){

                			 Toast.makeText(QueryLeftInputOld.this, "网络错误,请检查网络!", Toast.LENGTH_LONG).show();
                    		 progressBar.setVisibility(View.GONE);
                    		 
                    	 }else{    	 
                    		 Log.d(TAG, "mHandler 11111");
                    		// The image fetch starts only once the query reply has been handled,
                    		// so two queries in flight each start their own fetch.
                    		String authUrlStr = getAuthUrlStr();
                 			GetAuthBitmapThread getAuthBitmapThread = new GetAuthBitmapThread(authUrlStr); 
                        	getAuthBitmapThread.start ();
                    		 
                    	 }
                    		
                    	
                     }
                     break;
                 case 2:
                     {	
                    	 	// Message 2 always carries the doubled bitmap from
                    	 	// GetAuthBitmapThread.
                    	 	authBitmap =(Bitmap)msg.obj;
                    	    LayoutInflater inflater = LayoutInflater.from(QueryLeftInputOld.this); 
                    	    View authView = inflater.inflate(R.layout.input_auth_dialog, null);
                    	    final AlertDialog.Builder dialog = new AlertDialog.Builder(QueryLeftInputOld.this);
                    	    dialog.setTitle("输验证码，数字为阿拉伯数字");
                    	    dialog.setView(authView);
                    	    
                    	    ImageView authCodeImg = (ImageView) authView.findViewById(R.id.authCodeImg);
                    	    authCodeImg.setImageBitmap(authBitmap);
                    	    autheditAuth = (EditText) authView.findViewById(R.id.input_authcode);
                    	    
                    	    
                    	    dialog.setPositiveButton("查 询", new DialogInterface.OnClickListener() {
                    	        public void onClick(DialogInterface dialog, int whichButton) {
                    	        	Intent intent = new Intent(QueryLeftInputOld.this, QueryLeftAct.class);

                    	        	// Reads the fields when the button is pressed, not when query
                    	        	// was pressed, so edits made meanwhile are sent.
                    	        	intent.putExtra("shift_time",shiftTimeEditText.getText().toString());
                    	        	intent.putExtra("startName",startEditText.getText().toString());
                    	        	intent.putExtra("endName",endEditText.getText().toString());
                    	        	
                    	        	intent.putExtra("sessionId", sessionId);
                    	        	intent.putExtra("sessionIdPic", sessionIdPic);
                    	        	intent.putExtra("hiddenTagValue",hiddenTagValue);
                    	        	// The typed verification code travels as randCode; the static
                    	        	// randCode field is not used here.
                    	        	intent.putExtra("randCode", autheditAuth.getText().toString());

                    	        	intent.putExtra("from_activity","QueryLeftInput");
                    	        	intent.putExtra("BIGipServertrainquery", BIGipServertrainquery);
                    	        	//启动下一个Activity
                    	        	Bundle bundle = new Bundle();
                    	        	// The bundle is empty, so this adds nothing; every value goes
                    	        	// through the putExtra calls above.
                    	        	intent.putExtras(bundle);
                    	        	startActivity(intent);
                    	    
                    	        }
                    	    });
                    	    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    	        public void onClick(DialogInterface dialog, int which) {       
                    	            dialog.dismiss();
                    	        }
                    	    });
                    	    
                    	    
                    	    // The progress bar is hidden before the dialog shows, so it does not
                    	    // stay visible behind the dialog.
                    	    progressBar.setVisibility(View.GONE);
                    	    
                    	    dialog.show();
                    	 
                    	 
                     }
                     break; 
             }
            }catch(Exception e){progressBar.setVisibility(View.GONE);};
         }
    };//private Handler mHandler = new Handler()
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queryby_start_end_station);
        
        // The app id comes from resources; registering this activity as listener routes
        // recognition to onResults and onEnd.
        iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
        iatDialog.setListener(this);
        
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        
        
		// Adds 86,400,000 ms (24 × 3600 × 1000) to the current time, so the default date is
		// tomorrow.
		long millDate = System.currentTimeMillis()+(long)1000*3600*24 ;
		myDate = new Date(millDate);
		
		shiftTimeEditText = (EditText) findViewById(R.id.shift_time_edit_text) ;
		
		startEditText = (EditText) findViewById(R.id.start_edit_text) ;
		// Prefills the start station with the city MainActivity stored; that value may be empty.
		startEditText.setText(MainActivity.cityByIp);
		endEditText = (EditText) findViewById(R.id.end_edit_text) ;
		
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String shiftTimeEditTextStr = formater.format(myDate);
		shiftTimeEditText.setText(shiftTimeEditTextStr);
		
		Button speak_start_btn = (Button) findViewById(R.id.speak_start_btn);
		speak_start_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set before the dialog opens so that onResults knows its target; the
				// field is cleared because onResults appends.
				start_end_flag = 1;
				startEditText.setText(null);
				showIatDialog();
			}
		});
		
		Button speak_end_btn = (Button) findViewById(R.id.speak_end_btn);
		speak_end_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start_end_flag = 2;
				endEditText.setText(null);
				showIatDialog();
			}
		});
		
		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String startName = startEditText.getText().toString() ;
				String endName = endEditText.getText().toString() ;
				
				// Rejects empty and one-character names; a two-character name passes this check.
				if (startName.length()<=1){
					Toast.makeText(QueryLeftInputOld.this, "请输入起始站名称!",Toast. LENGTH_SHORT).show();
				}else if(endName.length()<=1){
					Toast.makeText(QueryLeftInputOld.this, "请输入终点站名称!",Toast. LENGTH_SHORT).show();
				}else{
					if (MainActivity.hasAuth == 1){
						// Shows a title-bar spinner alongside the layout's progressBar made
						// visible below.
						QueryLeftInputOld.this.setProgressBarIndeterminateVisibility(true);
						 
						// The POST body is empty; the request only fetches the page.
						String postStr = "";
			    		
			        	SendDataThread getDataThread = new SendDataThread(queryUrl,postStr); 
			        	
			        	getDataThread.start ();
			        	progressBar.setVisibility(View.VISIBLE);//进度条显示
					}else{
				  	    	// Without the verification step, the query screen opens at once with
				  	    	// the current cookie fields and an empty code.
				  	    	Intent intent = new Intent(QueryLeftInputOld.this, QueryLeftAct.class);
				    		
				    		intent.putExtra("shift_time",shiftTimeEditText.getText().toString());
				    		intent.putExtra("startName",startEditText.getText().toString());
				    		intent.putExtra("endName",endEditText.getText().toString());
				    		
				    		intent.putExtra("sessionId", sessionId);
				    		intent.putExtra("sessionIdPic", sessionIdPic);
				    		intent.putExtra("hiddenTagValue",hiddenTagValue);
				    		intent.putExtra("randCode",""); //randCode

				    		intent.putExtra("from_activity","QueryLeftInput");
				    		
				    		//启动下一个Activity
				    		Bundle bundle = new Bundle();
				    		
				    		intent.putExtras(bundle);
				    		startActivity(intent);
					}//end if
				}//end if

			}
		});
		
		btBackToMain = (Button) findViewById(R.id.back_btn);//返回到MainActivity
		btBackToMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				finish();
			}
		});

		Button reverse_btn = (Button) findViewById(R.id.reverse_btn);//反向设置 起始站和终点站
		reverse_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String startEditTemp = startEditText.getText().toString();
				startEditText.setText(endEditText.getText().toString());
				endEditText.setText(startEditTemp);
			}
		});
		
		shiftTimeEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Syncing the Calendar to myDate makes the picker open on the last chosen or
				// default day.
				dateAndTime.setTime(myDate);
		        DatePickerDialog dlg = new DatePickerDialog(QueryLeftInputOld.this, 
		        		t_listener, 
		        		dateAndTime.get(Calendar.YEAR),
		        		dateAndTime.get(Calendar.MONTH), 
		        		dateAndTime.get(Calendar.DAY_OF_MONTH));
		        dlg.show();
			}
		});
		
		// Gaining focus, for example through keyboard navigation, also opens the picker, not only
		// a click.
		shiftTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					dateAndTime.setTime(myDate);
			        DatePickerDialog dlg = new DatePickerDialog(QueryLeftInputOld.this, 
			        		t_listener, 
			        		dateAndTime.get(Calendar.YEAR),
			        		dateAndTime.get(Calendar.MONTH), 
			        		dateAndTime.get(Calendar.DAY_OF_MONTH));
			        dlg.show();
				}
			}
		});
		
		shiftTimeEditText.setOnTouchListener(new View.OnTouchListener(){
			
            public boolean onTouch(View v, MotionEvent event) {

                // Swapping the input type to TYPE_NULL while the EditText handles the event keeps
                // the soft keyboard closed. The click listener still fires through that call, and
                // returning true stops any further handling of the touch.
                int inType = shiftTimeEditText.getInputType(); // backup the
                // input type
                shiftTimeEditText.setInputType(InputType.TYPE_NULL); // disable soft
                // input
                shiftTimeEditText.onTouchEvent(event); // call native handler
                shiftTimeEditText.setInputType(inType); // restore input type

                // Moves the caret to the end after the forwarded touch may have placed it
                // elsewhere.
                shiftTimeEditText.setSelection(shiftTimeEditText.getText().length());
                return true; // return true and
                // consume event
            }
        });
		
	}//end public void onCreate(Bundle savedInstanceState) 
    
  //弹出讯飞语音识别框。
	public void showIatDialog() {
		String engine = "sms";
		// Engine name and sample rate are passed to the recognizer on every show.
		iatDialog.setEngine(engine, null,null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}

	class GetAuthBitmapThread extends Thread {
    	HttpURLConnection con = null;
    	String url; 
    	
    	public GetAuthBitmapThread(String url){
    		this.url = url;
    	}
    	
		 public void run()
		    {
		    	// A null bitmap becomes a message-1 failure text containing the marker the handler
		    	// checks, so the spinner hides and a toast shows.
		    	Bitmap bitmap = this.getHttpBitmap (url);
		    	if (bitmap !=null){
		    		Message message = new Message();
		    		message.what = 2;
		    		message.obj = bitmap;
		    	 	mHandler.sendMessage(message);	
		    	}else{
		    		// A failed download is reported as a network error.
		    		mHandler.sendMessage(mHandler.obtainMessage(1, "验证码下载错误"));
		    	}
		    }
		    public Bitmap getHttpBitmap(String url)
		    {
		        URL visit_url = null;
		        Bitmap resizedBitmap = null;

		        try
		        {
		        	Log.d(TAG,url);
		            visit_url = new URL(url);
		        } catch (MalformedURLException e)
		        {
		            e.printStackTrace();
		            Log.d(TAG, "MalformedURLException:"+e);
		        }
		        try
		        {
		        	
		            HttpURLConnection conn = (HttpURLConnection) visit_url
		                    .openConnection();
		            // The request is a POST with no body; flushing the empty output stream only
		            // sends the headers.
		            conn.setDoOutput(true);
		            conn.setRequestMethod("POST");

		            conn.setRequestProperty("Host", "dynamic.12306.cn");

		            conn.setRequestProperty("Connection", "Keep-Alive");
		            conn.setRequestProperty("Cache-Control", "no-cache");

		            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		            
		            // The query session cookie is sent only when SendDataThread has stored a
		            // non-empty one.
		            if (sessionId.length()>0){
		            	conn.setRequestProperty("Cookie",sessionId);
		            }
		            conn.setUseCaches(false);
		            conn.getOutputStream().flush();	
		            
		            InputStream is = conn.getInputStream();
		            
		            
		            Bitmap bitmap = BitmapFactory.decodeStream(is);
		            if (bitmap == null) {
		            	resizedBitmap = null;
		            }else{
			            int width = bitmap.getWidth();
			            int height = bitmap.getHeight();
			            
			            // Both sides double, so the scale is always 2.0: a 60×20 image becomes
			            // 120×40, drawn with filtering.
			            int newWidth = width*2;
			            int newHeight = height*2;
			            
			            float scaleWidth = ((float)newWidth)/width;
			            float scaleHeight = ((float)newHeight)/height;
			            
			            Matrix matrix = new Matrix();
			            matrix.postScale(scaleWidth,scaleHeight);
			             
			            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);
			            /*response Content*/
			            String cookieValue = conn.getHeaderField("Set-Cookie");
			            Log.d(TAG,"getHttpBitmap Set-Cookie value:"+cookieValue);
			            
			            if (cookieValue != null){
			            	// Keeps the first cookie pair: "name=abc; Path=/" gives "name=abc".
			            	sessionIdPic = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
			            	Log.d(TAG,"in getHttpBitmap sessionId:"+sessionIdPic);
			            }else{
			            	sessionIdPic = "";
			            }
			            
			            Log.d(TAG,"getHttpBitmap Set-Cookie value:"+cookieValue);
			            
			            if (cookieValue != null){
			            	String startTagBig = "; BIGipServertrainquery=";
			            	// Takes everything after the marker to the end of the header, trimmed:
			            	// "a=1; BIGipServertrainquery=xyz " gives "xyz".
			            	BIGipServertrainquery = cookieValue.indexOf(startTagBig) >= 0 ? cookieValue.substring(cookieValue.indexOf(startTagBig) + startTagBig.length()).trim() : "";
			            	Log.d(TAG,"in getHttpBitmap BIGipServertrainquery:" + BIGipServertrainquery);
			            }else{
			            	BIGipServertrainquery = "";
			            }
			            
			            // The stream is closed only when the image decoded; on a decode failure or
			            // an IOException it is left open.
			            is.close();
		            }
		        } catch (IOException e)
		        {	
		        	Log.d(TAG,""+e);
		            e.printStackTrace();
		        }
		        return resizedBitmap;
		    }
    	
    }
    
	//发送查询请求并解析隐藏字段的线程
    class SendDataThread extends Thread {
    	HttpURLConnection con = null;
    	String url; 
    	String postStr =  null;
    	
    	public SendDataThread(String url,String postStr){
    		this.url = url;
    		this.postStr = postStr;
    	}
    	
		public void run() {
			try {
				// On a wap network, transWapUrl returns "url~host": the first part is the address
				// opened and the second is sent as X-Online-Host.
				if(MainActivity.netType.equals("wap")){
	                String result = com.syvovan.train.tools.Util.transWapUrl(url,MainActivity.privider);
	                String[] resultArrray = result.split("~");
	                if (resultArrray == null){
	                	return ;
	                }
	                URL visit_url = new URL(resultArrray[0]);
	    			con = (HttpURLConnection) visit_url.openConnection();
	    			con.setRequestProperty("X-Online-Host", resultArrray[1]);//设置X-Online-Host。
		        
				}else{
					URL visit_url = new URL(url);
	    			con = (HttpURLConnection) visit_url.openConnection();
				};		            
	            con.setDoOutput(true);
	            con.setRequestMethod("POST");

	            con.setRequestProperty("Host", "dynamic.12306.cn");

	            con.setRequestProperty("Connection", "Keep-Alive");
	            con.setRequestProperty("Cache-Control", "no-cache");

	            con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	            
	            if (sessionId.length()>0){
	            	String cookie = sessionId;
	            	Log.d(TAG,"send thread cookie:"+cookie);
	            }
	            con.setRequestProperty("Connection", "Keep-Alive");
	            con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	            con.setUseCaches(false);
	            
	            // The body is written with the platform default charset; it is empty for the only
	            // caller here.
	            con.getOutputStream().write(postStr.getBytes()); 
	            con.getOutputStream().flush();	
	            
	            
	            InputStream in = con.getInputStream();
	        
	            // Reads 100 bytes at a time into a 51,200-byte buffer and stops once more than
	            // 50,176 bytes are read. Since at most 100 more can be copied before the check,
	            // the copy never passes 50,276.
	            byte[] temp = new byte[100];
	            byte[] buffer = new byte[1024*50];
	            int thisReadSize = 0;
	            int readSize = 0;
	            
	            while ((thisReadSize = in.read(temp)) > 0){
	            	System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
	            	readSize += thisReadSize;
	            	
	            	if (readSize > buffer.length-1024){
	            		break;
	            	}
	            }//end while
	            
	            // The unused tail of the buffer is zero bytes, which trim removes; decoding uses
	            // the platform default charset.
	            String resultBuffer = new String(buffer).trim();
	            
	            

	        	// Finds the iframe target marker, then the next "\"/>". The name value starts 6
	        	// characters after name=", and the value is everything after value=" (7
	        	// characters). So a slice ending in name="abc" value="123 gives "abc=123". A
	        	// missing marker makes substring throw, which the catch below reports as failure
	        	// text.
	        	int start = resultBuffer.indexOf(" target=\"iframeName1\">");
	        	int end = resultBuffer.indexOf("\"/>", start);
	        	String tempStr = resultBuffer.substring(start, end);
	             
	        	Log.d(TAG,"tempStr:"+tempStr);   
	        	
	        	start = tempStr.indexOf("name=\"");
	        	end = tempStr.indexOf("\"",start+6);
	        	
	        	String hiddenTag = tempStr.substring(start+6, end);
	        	String hiddenValue = tempStr.substring(tempStr.indexOf("value=\"")+7);
	        	hiddenTagValue = hiddenTag+"="+hiddenValue;
	        	Log.d(TAG,"hiddenTagValue:"+hiddenTagValue);
	            
	            
	            
	            // The handler is told before the cookie below is parsed, so the image fetch may
	            // start while sessionId still holds the previous value.
	            Message message = new Message();
	    		message.what = 1;
	    		message.obj = resultBuffer;
	        	mHandler.sendMessage(message); 
	        	
	        	 /*Response Content*/
		            String cookieValue = con.getHeaderField("Set-Cookie");
	    		
		            Log.d(TAG,"in sendthread cookie value:"+cookieValue);
		            if (cookieValue != null){
		            	// Keeps the first cookie pair of the reply, or clears sessionId when the
		            	// reply sets no cookie.
		            	sessionId = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
		            }else{
		            	sessionId = "";
		            }
		            
		            Log.d(TAG,"in sendthread sessionId:"+sessionId);
	            
	            
			}catch(Exception e){
	    		// Any failure, including a parse miss above, becomes text with the marker the
	    		// handler treats as a network error.
	    		Message message = new Message();
	    		message.what = 1;
	    		message.obj = "请求数据失败，错误信息:" + e;
	        	mHandler.sendMessage(message);
	    	}finally{
	    		try{
	    			// If con was never assigned, the resulting exception is swallowed here.
	    			con.disconnect();
	    		}catch(Exception e){};
	    	}
			
		}//end public void run()
	}
    
    /**
     * Results are joined, the full-width period is removed, and the text is appended, so
     * successive callbacks add up in the field chosen by start_end_flag.
     */
    public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		String okText = new String(builder).replace("。", "");

		if (start_end_flag == 1) {
			startEditText.append(okText);
		} else {
			endEditText.append(okText);
		}
	}

	/**
	 * Recognition errors passed here are ignored; the field keeps whatever text was appended.
	 */
	@Override
	public void onEnd(SpeechError error) {
		
	}
    
}//end public class QueryLeftInputOld extends Activity
