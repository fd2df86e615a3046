/*
 * Lets the user choose a departure station, an arrival station and a travel date, then opens the
 * remaining-ticket result screen. Each station box can be filled by typing, by voice dictation or
 * by a station list screen. start_end_flag records which box dictation writes to, and request
 * codes 10 and 11 tell the list results apart. On query, the names are cleaned and looked up in
 * the static stations map, which loadStations fills once from a raw resource. Only when both names
 * resolve to codes is QueryLeftAct started with the names, codes, date and the static session
 * fields.
 */
package com.syvovan.train;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.sortlistview.SelectMainActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.syvovan.train.tools.DisplayAnzhi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class QueryLeftInput extends ApplicationActivity implements
		RecognizerDialogListener {
	static String TAG = "myself";
	/**
	 * Maps station name to station code. It is static, so it is shared by every instance and
	 * loaded only once per process. The map is a raw HashMap, so values are cast to String when
	 * read.
	 */
	public static HashMap stations = new HashMap();

	static String sessionId = "";
	static String sessionIdPic = "";
	static String BIGipServertrainquery = "";
	static String randCode = "";

	// 语音听写UI
	RecognizerDialog iatDialog;

	ProgressBar progressBar;

	/**
	 * Set by the speak buttons and read by onResults to route the dictated text.
	 */
	int start_end_flag = 1;// 标记点击的brgin_btn为起点还是终点，取值为1或2

	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	EditText shiftTimeEditText = null;
	EditText startEditText = null;
	EditText endEditText = null;
	Button btBackToMain = null;
	Button btQuery = null;

	/**
	 * Date used to open the picker. onCreate sets it to tomorrow and onDateSet replaces it with
	 * the picked date.
	 */
	Date myDate = new Date();

	String shift_time = "";
	String shift = "";
	String hiddenTagValue = "";

	final String queryUrl = "http://dynamic.12306.cn/TrainQuery/leftTicketByStation.jsp";

	Bitmap authBitmap = null;

	// 取随机认证码
	public String getAuthUrlStr() {
		// Appends a fresh Math.random() value, so each call returns a different URL.
		return "http://dynamic.12306.cn/TrainQuery/passCodeActi0n.do?rand=rrand?"
				+ Math.random();
	}

	// 读取站名所有信息
	void loadStations() {

		try {
			// Skips all reading once the map holds any entry.
			if (stations.size() == 0) {
				InputStream bis = getResources().openRawResource(
						R.raw.station);
				String text = null;
				byte[] btr = new byte[1024];
				int i = 0;
				int k = 0;
				while (true) {
					k = bis.read();
					// At the end a last line with no newline is still read before stopping.
					if (k == -1 && i == 0) {
						break;
					}
					if (k != -1) {
						btr[i] = (byte) k;
						i++;
					}

					// A line is cut at a newline byte (10), at the end, or once 1015 bytes are
					// buffered, which keeps writes inside the 1024-byte array. An overlong line is
					// split, and its pieces are usually dropped by the four-field check.
					if (k != -1 && k != 10 && i <= 1014) {
						continue;
					}
					// Bytes are decoded as GBK, so the resource must use that encoding for names
					// to match typed text.
					text = new String(btr, 0, i, "gbk");

					text = text.trim();
					text = text.replace("\r", "");
					text = text.replace("\n", "");
					// Turning '|' into '~' lets both characters act as field separators. Only
					// lines with exactly four fields are kept, with the second field as the key
					// and the third as the value; for example "a|b|c|d" stores b → c.
					text = text.replace("|", "~");

					String[] arr = text.split("~");
					if (arr.length == 4) {
						stations.put(arr[1] + "", arr[2]);
					}

					// Resets the buffer for the next line.
					i = 0;
					btr = new byte[1024];

				}
				bis.close();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.queryby_start_end_station);

		if (MainActivity.displayAnzhiAD) {
			// 安智应用推广SDK
			@SuppressWarnings("unused")
			DisplayAnzhi displayAnzhi = new DisplayAnzhi(this);
		}
		try {
			// 语音识别
			iatDialog = new RecognizerDialog(this, "appid="
					+ getString(R.string.app_id));
			iatDialog.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// 86400000 ms is one day, so the date box starts at tomorrow, formatted like "yyyy-MM-dd".
		long newLong = System.currentTimeMillis() + 86400000;
		myDate = new Date(newLong);

		shiftTimeEditText = (EditText) findViewById(R.id.shift_time_edit_text);
		startEditText = (EditText) findViewById(R.id.start_edit_text);
		// The start box is prefilled with the city held in MainActivity.cityByIp.
		startEditText.setText(MainActivity.cityByIp);
		endEditText = (EditText) findViewById(R.id.end_edit_text);

		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String shiftTimeEditTextStr = formater.format(myDate);
		shiftTimeEditText.setText(shiftTimeEditTextStr);

		Button speak_start_btn = (Button) findViewById(R.id.speak_start_btn);
		speak_start_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				start_end_flag = 1;
				startEditText.setText(null);// 清空显示内容  
				// 显示听写对话框
				showIatDialog();
			}
		});

		Button speak_end_btn = (Button) findViewById(R.id.speak_end_btn);
		speak_end_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				start_end_flag = 2;
				endEditText.setText(null);// 清空显示内容  
				// 显示听写对话框
				showIatDialog();
			}
		});

		Button select_start_btn = (Button) findViewById(R.id.select_start_btn);
		select_start_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QueryLeftInput.this,
						SelectMainActivity.class);
				// Request 10 marks a start-station pick. The end button below uses 11 for the end
				// station.
				startActivityForResult(intent, 10);
			}
		});

		Button select_end_btn = (Button) findViewById(R.id.select_end_btn);
		select_end_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QueryLeftInput.this,
						SelectMainActivity.class);
				startActivityForResult(intent, 11);
			}
		});

		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String startName = startEditText.getText().toString();
				String endName = endEditText.getText().toString();
				progressBar.setVisibility(View.VISIBLE);
				if (startName == null || endName == null) {
					Toast.makeText(QueryLeftInput.this, "请输入站名称!",
							Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
				} else {
					// Strips surrounding spaces, ideographic full stops, full-width commas and
					// ASCII commas, which dictation may add. A name with only such characters
					// becomes empty and fails the length check below.
					startName = startName.trim();
					endName = endName.trim();
					startName = startName.replace("。", "");
					endName = endName.replace("。", "");
					startName = startName.replace("，", "");
					endName = endName.replace("，", "");
					startName = startName.replace(",", "");
					endName = endName.replace(",", "");

					// Loads the station table lazily, on the first query of the process.
					if (stations.size() == 0) {
						loadStations();
					}

					progressBar.setVisibility(View.GONE);
					// Each name must have at least two characters after cleanup.
					if (startName.length() <= 1) {
						Toast.makeText(QueryLeftInput.this, "请输入起始站名称!",
								Toast.LENGTH_SHORT).show();
					} else if (endName.length() <= 1) {
						Toast.makeText(QueryLeftInput.this, "请输入终点站名称!",
								Toast.LENGTH_SHORT).show();
					} else {
						// Lookup needs an exact match of the cleaned name against a key from the
						// station file. Any other text gives null and a "does not exist" toast.
						String startNameCode = (String) stations.get(startName);
						String endNameCode = (String) stations.get(endName);

						if (startNameCode == null) {
							Toast.makeText(QueryLeftInput.this, "输入起始站名暂不存在!",
									Toast.LENGTH_SHORT).show();
						} else if (endNameCode == null) {
							Toast.makeText(QueryLeftInput.this, "输入终点站名暂不存在!",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(QueryLeftInput.this,
									QueryLeftAct.class);
							intent.putExtra("shift_time", shiftTimeEditText
									.getText().toString());
							intent.putExtra("startName", startName);
							intent.putExtra("endName", endName);
							// This class never assigns sessionId, sessionIdPic or hiddenTagValue,
							// and randCode is always sent as "".
							intent.putExtra("sessionId", sessionId);
							intent.putExtra("sessionIdPic", sessionIdPic);
							intent.putExtra("startNameCode", startNameCode);
							intent.putExtra("endNameCode", endNameCode);
							intent.putExtra("hiddenTagValue", hiddenTagValue);
							intent.putExtra("randCode", "");
							intent.putExtra("from_activity", "QueryLeftInput");

							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		});

		btBackToMain = (Button) findViewById(R.id.back_btn);
		btBackToMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button reverse_btn = (Button) findViewById(R.id.reverse_btn);
		reverse_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String startEditTemp = startEditText.getText().toString();
				String endEditTemp = endEditText.getText().toString();
				// Swaps the two boxes' texts so the trip can be queried in reverse.
				startEditText.setText(endEditTemp);
				endEditText.setText(startEditTemp);
			}
		});

		shiftTimeEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at myDate, not at the text in the box, so hand edits to the box
				// do not move it.
				dateAndTime.setTime(myDate);
				DatePickerDialog dlg = new DatePickerDialog(
						QueryLeftInput.this, t_listener, dateAndTime
								.get(Calendar.YEAR), dateAndTime
								.get(Calendar.MONTH), dateAndTime
								.get(Calendar.DAY_OF_MONTH));
				dlg.show();
			}
		});

		shiftTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the picker too, so reaching the box by focus change also
				// shows it.
				if (hasFocus) {
					dateAndTime.setTime(myDate);
					DatePickerDialog dlg = new DatePickerDialog(
							QueryLeftInput.this, t_listener, dateAndTime
									.get(Calendar.YEAR), dateAndTime
									.get(Calendar.MONTH), dateAndTime
									.get(Calendar.DAY_OF_MONTH));
					dlg.show();
				}
			}
		});

		shiftTimeEditText.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Setting TYPE_NULL for this one event lets the EditText handle the touch
				// (focus, cursor) without raising the soft keyboard. The old type is then
				// restored, and returning true stops further handling.
				int inType = shiftTimeEditText.getInputType(); // backup the
				// input type
				shiftTimeEditText.setInputType(InputType.TYPE_NULL); // disable soft input
				shiftTimeEditText.onTouchEvent(event); // call native handler
				shiftTimeEditText.setInputType(inType); // restore input type
				shiftTimeEditText.setSelection(shiftTimeEditText.getText()
						.length());
				return true; // consume touch even
			}
		});

	}

	DatePickerDialog.OnDateSetListener t_listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String yearStr = year + "";
			// The picker gives a zero-based month, so it adds 1 and then keeps the last two digits
			// of a "0"-prefixed string to pad. For example, month index 2 and day 5 become "03"
			// and "05".
			String mon = "0" + (month + 1);
			mon = mon.substring(mon.length() - 2);
			String d = "0" + day;
			d = d.substring(d.length() - 2);
			shiftTimeEditText.setText(yearStr + "-" + mon + "-" + d);

			SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
			try {
				// Reparses the same digits so the next picker opens at the chosen day. If parsing
				// fails, myDate keeps its previous value.
				myDate = myFmt.parse(yearStr + mon + d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 显示听写对话框
	 */
	public void showIatDialog() {
		// Must run before show() each time, so every dictation uses the "sms" engine at 16 kHz.
		iatDialog.setEngine("sms", null, null);
		// 设置听写采样率
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// 显示对话框
		iatDialog.show();
	}

	/**
	 * 听写UI监听器
	 */
	public void onEnd(SpeechError error) {

	}

	/**
	 * 听写UI的监听器
	 */
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Joins all fragments of this callback and drops full stops. It appends rather than
		// replaces because the speak button already cleared the box and results may arrive over
		// several calls.
		StringBuilder builder = new StringBuilder();

		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		String okText = new String(builder);
		okText = okText.replace("。", "");

		if (start_end_flag == 1)
			startEditText.append(okText);
		else
			endEditText.append(okText);
	}

	// 选择站点代码返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick is ignored. Request 10 fills the start box and 11 fills the end box, and
		// a null "result" leaves the box unchanged.
		if (resultCode == RESULT_CANCELED || data == null) {
			return; // 没有数据
		}

		if (requestCode == 10) {
			if (data.getStringExtra("result") != null) {
				startEditText.setText(data.getStringExtra("result"));
			}
		} else if (requestCode == 11) {
			if (data.getStringExtra("result") != null) {
				endEditText.setText(data.getStringExtra("result"));
			}
		}
	}
}
