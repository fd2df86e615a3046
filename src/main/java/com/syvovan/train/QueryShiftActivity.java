/*
 * Screen that collects a train number and a travel date and opens QueryShiftActActivity with them,
 * two session cookies and a verification code. The date field defaults to tomorrow and is set
 * through a DatePickerDialog, whose listener updates both the text and myDate. On the verification
 * path, SendDataThread POSTs to the query page, keeps the response cookie in the static sessionId
 * and posts message 1 to mHandler. The handler then starts GetAuthBitmapThread, which fetches the
 * code image with that cookie, enlarges it, keeps its own cookie in sessionIdPic and posts message
 * 2, which shows the input dialog. The background threads reach the UI only through mHandler
 * messages.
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

import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QueryShiftActivity extends ApplicationActivity {
	static String TAG = "myself";
	/**
	 * Static, so the cookie outlives this activity instance; it is written by SendDataThread on a
	 * background thread and read on the UI thread when building intents and by
	 * GetAuthBitmapThread.
	 */
	static String sessionId = "";
	/**
	 * Cookie from the verification-image response, set only when an image was decoded and cleared
	 * to empty when that response has no Set-Cookie header.
	 */
	static String sessionIdPic = "";
	static String randCode = "";

	ProgressBar progressBar;

	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	EditText shiftTimeEditText = null;
	EditText shiftEditText = null;
	Button btBackToMain = null;
	Button btQuery = null;
	

	/**
	 * Current date selection, kept in step with the text field so each reopened picker starts on
	 * the last chosen day.
	 */
	Date myDate = new Date();

	String shift_time = "";
	String shift = "";
	final String queryUrl = "http://dynamic.12306.cn/TrainQuery/trainPassStationByTrainCode.jsp";
	final String queryDoUrl = "http://dynamic.12306.cn/TrainQuery/iframeTrainPassStationByTrainCode.jsp";

	/**
	 * Math.random() is appended so each request URL differs, which keeps an earlier image from
	 * being reused.
	 */
	public String getAuthUrlStr() {
		return "http://dynamic.12306.cn/TrainQuery/passCodeActi0n.do?rand=rrand?"
				+ Math.random();
	}

	Bitmap authBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.query_shift);
				
		
		 if (MainActivity.displayAnzhiAD) {
			   new DisplayAnzhi(this);
		 }

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// 86,400,000 ms is one day, so the field starts at tomorrow's date, for example 2-digit
		// padded as yyyy-MM-dd by the formatter below.
		long millDate = System.currentTimeMillis() + 86400000;
		myDate = new Date(millDate);

		shiftTimeEditText = (EditText) findViewById(R.id.shift_time_edit_text);
		shiftEditText = (EditText) findViewById(R.id.shift_edit_text);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String shiftTimeEditTextStr = formater.format(myDate);
		shiftTimeEditText.setText(shiftTimeEditTextStr);
		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Numbers of zero or one character are rejected before any network or activity
				// work starts.
				String shiftNameTemp = shiftEditText.getText().toString();

				// 车次号太短，提示用户输入
				if (shiftNameTemp.length() <= 1) {
					Toast.makeText(QueryShiftActivity.this, "请输入车次!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Resetting the shared flag to 0 right before the test selects the direct branch,
				// which passes an empty randCode.
				MainActivity.hasAuth = 0;
				// 不需要验证码，直接打开查询结果页
				if (MainActivity.hasAuth == 0) {
					Intent intent = new Intent(QueryShiftActivity.this,
							QueryShiftActActivity.class);
					intent.putExtra("shift_time",
							shiftTimeEditText.getText().toString());
					intent.putExtra("shift", shiftEditText.getText().toString()
							.toUpperCase());
					intent.putExtra("sessionId", sessionId);
					intent.putExtra("sessionIdPic", sessionIdPic);
					intent.putExtra("randCode", "");
					intent.putExtra("from_activity", "QueryShiftActivity");

					// The bundle is empty, so putExtras adds nothing to the extras set above.
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
				// 需要用户输入验证码，提示获取验证码并显示
				else {
					// Verification path: the thread's reply arrives as message 1, which continues
					// the chain to fetch the code image.
					setProgressBarIndeterminateVisibility(true);
					SendDataThread getDataThread = new SendDataThread(
							queryUrl, "");
					getDataThread.start();
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		btBackToMain = (Button) findViewById(R.id.back_btn);
		btBackToMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The picker can open from a click, from gaining focus, or both, since the focus listener
		// below fires on the first touch as well.
		shiftTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateAndTime.setTime(myDate);
				DatePickerDialog dlg = new DatePickerDialog(QueryShiftActivity.this,
						t_listener, dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH), dateAndTime
								.get(Calendar.DAY_OF_MONTH));
				dlg.show();
			}
		});

		shiftTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dateAndTime.setTime(myDate);
					DatePickerDialog dlg = new DatePickerDialog(
							QueryShiftActivity.this, t_listener, dateAndTime
									.get(Calendar.YEAR), dateAndTime
									.get(Calendar.MONTH), dateAndTime
									.get(Calendar.DAY_OF_MONTH));
					dlg.show();
				}
			}
		});

		// Input type is set to TYPE_NULL only for the native touch handling so focus and cursor
		// move without raising the soft keyboard, then restored; returning true stops further
		// touch processing.
		shiftTimeEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = shiftTimeEditText.getInputType(); // backup the
				// input
				// type
				shiftTimeEditText.setInputType(InputType.TYPE_NULL); // disable
				// soft
				// input
				shiftTimeEditText.onTouchEvent(event); // call native handler
				shiftTimeEditText.setInputType(inType); // restore input
				// type
				shiftTimeEditText.setSelection(shiftTimeEditText.getText()
						.length());
				return true; // consume touch event

			}
		});

	}

	/**
	 * Month arrives 0-based, so it is shifted by one and both parts are zero-padded by keeping the
	 * last two characters: month 2, day 5 gives "0"+3 → "03" and "05"; month 11 gives "012" →
	 * "12".
	 */
	DatePickerDialog.OnDateSetListener t_listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			String yearStr = "" + year;
			String monthStr = ("0" + (month + 1));
			monthStr = monthStr.substring(monthStr.length() - 2);
			String dayStr = ("0" + day);
			dayStr = dayStr.substring(dayStr.length() - 2);

			shiftTimeEditText.setText(yearStr + "-" + monthStr + "-" + dayStr);
			// A parse failure only prints the stack trace and leaves myDate at its previous value
			// while the text already shows the new date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				myDate = sdf.parse(yearStr + monthStr + dayStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created with the activity, so it handles messages on the UI thread; any exception thrown
	 * while handling is swallowed.
	 */
	private Handler mHandler = new Handler() {
		EditText autheditAuth = null;

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Message 1 comes from SendDataThread; its failure text contains "错误", so a failed
				// request shows the network toast instead of fetching the image.
				case 1: {
					if (((String) msg.obj).indexOf("错误") >= 0) {
						Toast.makeText(QueryShiftActivity.this, "网络错误,请检查网络!",
								Toast.LENGTH_LONG).show();
						progressBar.setVisibility(View.GONE);
					} else {
						Log.d(TAG, "mHandler 11111");
						String authUrlStr = getAuthUrlStr();
						GetAuthBitmapThread getAuthBitmapThread = new GetAuthBitmapThread(
								authUrlStr);
						getAuthBitmapThread.start();
					}
					break;
				}

				// Message 2 carries the enlarged bitmap from GetAuthBitmapThread and opens the
				// dialog in which the user types the code.
				case 2:

					authBitmap = (Bitmap) msg.obj;
					LayoutInflater inflater = LayoutInflater
							.from(QueryShiftActivity.this);
					View dialogView = inflater.inflate(R.layout.input_auth_dialog,
							null);

					AlertDialog.Builder dialog = new AlertDialog.Builder(
							QueryShiftActivity.this);

					dialog.setTitle("输验证码，如7+?=10,请输入3");
					dialog.setView(dialogView);
					ImageView authCodeImg = (ImageView) dialogView
							.findViewById(R.id.authCodeImg);
					authCodeImg.setImageBitmap(authBitmap);
					autheditAuth = (EditText) dialogView
							.findViewById(R.id.input_authcode);

					dialog.setPositiveButton("查 询",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(
											QueryShiftActivity.this,
											QueryShiftActActivity.class);
									intent.putExtra("shift_time",
											shiftTimeEditText.getText()
													.toString());
									intent.putExtra("shift", shiftEditText
											.getText().toString()
											.toUpperCase());
									intent.putExtra("sessionId", sessionId);
									intent
											.putExtra("sessionIdPic",
													sessionIdPic);
									// The typed code is read only when the button is pressed, and
									// sent along with both stored cookies.
									intent.putExtra("randCode", autheditAuth
											.getText().toString());
									intent.putExtra("from_activity",
											"QueryShiftActivity");

									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									startActivityForResult(intent, 3);

								}

							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					// The progress bar is hidden only here or on the error branch; if the image
					// download returns null no message 2 is sent and the bar stays visible.
					progressBar.setVisibility(View.GONE);
					dialog.show();

				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Posts message 2 only when a bitmap was obtained, so a failed download sends nothing to the
	 * handler.
	 */
	class GetAuthBitmapThread extends Thread {
		String url = "";

		public GetAuthBitmapThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Bitmap bitmap = getHttpBitmap(url);
			if (bitmap != null) {
				Message message = new Message();
				message.what = 2;
				message.obj = bitmap;
				mHandler.sendMessage(message);
			}
		}

		/**
		 * Sends an empty POST with the sessionId cookie so the image belongs to the same session
		 * as the page request; returns null on IOException or undecodable data.
		 */
		public Bitmap getHttpBitmap(String url) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			try {
				HttpURLConnection conn  ;
				// For the "wap" network type the translated string is split on "~": part 0 is the
				// URL actually opened and part 1 goes into X-Online-Host.
				if(MainActivity.netType.equals("wap")){
					String result=Util
							.transWapUrl(url, MainActivity.privider);
					String []resultArrray=result.split("~");
					if(resultArrray==null) return null;
					myFileUrl = new URL(resultArrray[0]);
									
					conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setRequestProperty("X-Online-Host",resultArrray[1]);
					Log.d(TAG, resultArrray[0] + "-"
							+ resultArrray[1]);
				} else {
					myFileUrl = new URL(url);
									
					conn = (HttpURLConnection) myFileUrl
							.openConnection();
				}
				
				conn.setDoOutput(true);

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Host", "dynamic.12306.cn");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				if (sessionId.length() > 0) {
					conn.setRequestProperty("Cookie", sessionId);
					
				}
				
				conn.setUseCaches(false);
				// Flushing the output stream with no body sends the empty POST before the response
				// is read.
				conn.getOutputStream().flush();
				InputStream is = conn.getInputStream();

				bitmap = BitmapFactory.decodeStream(is);

				// 以下是对图片放大的代码
				if (bitmap != null) {
					// Both sides are doubled, so the scale factors are always 2.0; a 60×20 image
					// becomes 120×40.
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// 设置想要的大小
					int newWidth = width * 2;
					int newHeight = height * 2;
					// 计算缩放比例
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							width, height, matrix, true);
				
			        // Only the part before the first ';' is kept, so "name=value; Path=/" becomes
			        // "name=value".
			        String cookieValue=conn.getHeaderField("Set-Cookie");
			        Log.d(TAG, "getHttpBitmap Set-Cookie received:"+(cookieValue!=null));
			        if(cookieValue!=null){
			         int semicolon=cookieValue.indexOf(";");
			         sessionIdPic=semicolon>=0?cookieValue.substring(0,semicolon):cookieValue;
			         Log.d(TAG,"in getHttpBitmap sessionId set:"+(sessionIdPic.length()>0) );
			        }else{
			         sessionIdPic="";
			        }
					is.close();
				}

			} catch (IOException e) {
				Log.d(TAG, e + "");
				e.printStackTrace();
			}

			return bitmap;
		}
	}

	/**
	 * Posts message 1 on both success and failure, carrying either the trimmed response text or an
	 * error string.
	 */
	class SendDataThread extends Thread {
		String url = "";
		String postStr = "";
		HttpURLConnection con = null;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		@Override
		public void run() {
			try {
				if(MainActivity.netType.equals("wap")){
                    
					String result=Util
							.transWapUrl(url, MainActivity.privider);
					String []resultArrray=result.split("~");
					if(resultArrray==null) return ;
					con = (HttpURLConnection) new URL(resultArrray[0])
							.openConnection();
					con.setRequestProperty("X-Online-Host",resultArrray[1]);
					
				} else
					con = (HttpURLConnection) new URL(url).openConnection();

				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Host", "dynamic.12306.cn");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				// Unlike the image request, this request does not send sessionId as a Cookie
				// header; it only logs its length.
				if (sessionId.length() > 0) {
					Log.d(TAG, "send thread cookie length:" + sessionId.length());
				}
				
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

				con.setUseCaches(false);
				con.getOutputStream().write(postStr.getBytes());

				con.getOutputStream().flush();

				InputStream in = con.getInputStream();
				// 接收的数据要是很大的话，要重写
				byte[] temp = new byte[100];
				// Reads 100 bytes at a time into a 102,400-byte buffer and stops once more than
				// 102,250 are held; since a read adds at most 100, the count stays at or below
				// 102,350 and the copy cannot overflow.
				byte[] buffer = new byte[1024 * 100];
				int So_Far = 0;
				int This_Time = 0;

				while (true) {
					This_Time = in.read(temp);
					if (This_Time <= 0)
						break;
					System.arraycopy(temp, 0, buffer, So_Far, This_Time);
					So_Far += This_Time;
					if (So_Far > 1024 * 100 - 150)
						break;

				}

				 // Replaces sessionId with the new cookie, or clears it when the header is absent,
				 // so every run overwrites the previous session.
				 String cookieValue=con.getHeaderField("Set-Cookie");
			        Log.d(TAG, "in sendthread cookie received:"+(cookieValue!=null));
			        if(cookieValue!=null){
			         int semicolon=cookieValue.indexOf(";");
			         sessionId=semicolon>=0?cookieValue.substring(0,semicolon):cookieValue;
			        }else{
			         sessionId="";
			        }
			        Log.d(TAG, "in sendthread sessionId set:"+(sessionId.length()>0));

				con.disconnect();

				Message message = new Message();
				message.what = 1;
				// trim() removes the unused zero bytes at the end of the buffer; bytes are decoded
				// with the platform default charset.
				message.obj = new String(buffer).trim();
				mHandler.sendMessage(message);

			} catch (Exception e) {
				// The message text contains "错误", which is what the handler tests to show the
				// network toast.
				Message message = new Message();
				message.what = 1;
				message.obj = "请求数据失败，错误信息:" + e;
				mHandler.sendMessage(message);
			} finally {
				try {
					con.disconnect();
				} catch (Exception ee) {
				}

			}
		}

	}

}
