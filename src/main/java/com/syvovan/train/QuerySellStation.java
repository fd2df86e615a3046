/*
 * Lets the user pick a province and then one of its cities from two spinners, and opens
 * QuerySellStationAct with both names once each looks chosen. Choosing a province fills the city
 * spinner from the local Util.getCitysByProv list. GetCitysThread can instead POST a form, pull
 * city names out of the HTML reply and pass them to mHandler. mHandler runs the UI changes and
 * fills the city spinner again the same way. province and city are shared by the spinner listeners
 * and the query button, and they are the only link between picking and querying.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class QuerySellStation extends Activity {     //选择省份和城市，查询售票点
	EditText city_edit_text = null, arrive_result;
	/**
	 * Empty means nothing is selected; the listeners set these from spinner items and clear them
	 * in onNothingSelected.
	 */
	String province = "", city = "";
	Button btBackToMain = null, btQuery = null;
	int cxlx = 0;
	ProgressBar progressBar;
	String shift_time = "", shift = "";
	Bitmap authBitmap = null;
	static String TAG = "myself";
	/**
	 * Static, so shared by every instance of this activity and by its threads; in the shown code
	 * sessionId is only read for a log line.
	 */
	static String sessionId = "", sessionIdPic = "", randCode = "";
	private Spinner province_spinner = null;
	private Spinner city_spinner = null;

	/**
	 * Receives results from GetCitysThread so the views are touched off the worker thread; every
	 * message first hides the progress bar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			try {
				switch (msg.what) {
				// What 1 carries a text message; the thread's failure text contains 错误, so a
				// failed request always ends in the long network toast.
				case 1:
					arrive_result.setText((String) msg.obj);
					if (((String) msg.obj).indexOf("错误") >= 0) {// alert
						Toast.makeText(QuerySellStation.this, "网络错误,请检查网络!",
								Toast.LENGTH_LONG).show();
						progressBar.setVisibility(View.GONE);
						return;
					} 
					break;
				case 2:
					// What 2 carries the city names parsed by GetCitysThread; an empty list leaves
					// the current city spinner as it was.
					ArrayList citys = (ArrayList) msg.obj;
					Log.d(TAG, "citys.size():" + citys.size());
					if (citys.size() > 0) {
						ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
								QuerySellStation.this,
								android.R.layout.simple_expandable_list_item_1);
						cityAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// The placeholder goes first only when there is a real choice, so a single
						// city, e.g. ["A"], is shown alone, while ["A","B"] becomes
						// ["请选择","A","B"].
						if (citys.size() > 1)
							cityAdapter.add("请选择");
						for (int i = 0; i < citys.size(); i++) {
							cityAdapter.add((String) citys.get(i));
						}
						//Spinera添加适配器
						city_spinner.setAdapter(cityAdapter);
						city_spinner.setPrompt("选择城市");
						city_spinner
								.setOnItemSelectedListener(new CitySpinnerOnSelectedListener());
					}
				} 
			} catch (Exception err) {
			}
		}
	};

	@Override
	// 主界面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_sell_ticket_station);

		if (MainActivity.displayAnzhiAD)
			new DisplayAnzhi(this);

		// 找到各个对象
		arrive_result = (EditText) findViewById(R.id.arrive_result);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A length of 0 or 1 counts as not chosen, so "" from onNothingSelected is
				// rejected with a toast and no activity starts.
				if (province.length() <= 1)
					Toast.makeText(QuerySellStation.this, "请选择省份!",
							Toast.LENGTH_SHORT).show();
				else if (city.length() <= 1)
					Toast.makeText(QuerySellStation.this, "请选择城市!",
							Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(QuerySellStation.this,
							QuerySellStationAct.class);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					Bundle bundle = new Bundle();
					// The bundle is empty, so it adds nothing; the two string extras above are
					// what QuerySellStationAct receives.
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		btBackToMain = (Button) findViewById(R.id.back_btn);
		btBackToMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		//全部省份
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.province_array, R.layout.my_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(adapter);
		//省份设置监听器
		province_spinner.setPrompt("选择省份");
		city_spinner.setPrompt("选择城市...");
		province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}

	// 监听器
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int pos,
				long row) {
			TextView tv = (TextView) v;	//Spinner显示的View
			// The cast assumes the selected view is a TextView, which holds for the layouts used
			// by these adapters.
			tv.setTextColor(getResources().getColor(android.R.color.black));
			// Choosing a new province fills city_spinner again from Util.getCitysByProv.
			province = parent.getItemAtPosition(pos).toString();
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>( //Spinner数组适配器
					QuerySellStation.this,
					android.R.layout.simple_expandable_list_item_1);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Each entry is a comma-separated string; only the part before the first comma is
			// shown, e.g. "X,Y" adds "X".
			ArrayList arrList = Util.getCitysByProv(QuerySellStation.this, province);
			Object[] arrayObject = arrList.toArray();
			for (int j = 0; j < arrayObject.length; j++) {
				String s = (String) arrayObject[j];
				String[] cityProv = s.split(",");
				if (cityProv.length > 0)
					cityAdapter.add(cityProv[0]);
			}
			// A new adapter and listener are set on every province change, so the old city list is
			// dropped rather than merged.
			city_spinner.setAdapter(cityAdapter);
			city_spinner
					.setOnItemSelectedListener(new CitySpinnerOnSelectedListener());
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
			province = "";
		}
	}

	class CitySpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int pos,
				long row) {
			TextView tv = (TextView) v;
			tv.setTextColor(getResources().getColor(android.R.color.black));
			city = parent.getItemAtPosition(pos).toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			city = "";
		}
	}

	class GetCitysThread extends Thread {
		String url = "", postStr = "";
		HttpURLConnection con = null;
		ArrayList result = new ArrayList();

		public GetCitysThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		public void run() {
			try {
				// In wap mode Util.transWapUrl returns "connectUrl~host": the connection goes to
				// the first part and the second is sent as X-Online-Host.
				if (MainActivity.netType.equals("wap")) {
					String result = Util.transWapUrl(url, MainActivity.privider);
					String[] resultArrray = result.split("~");
					if (resultArrray != null) {
						URL visit_url = new URL(resultArrray[0]);
						con = (HttpURLConnection) visit_url.openConnection();
						con.setRequestProperty("X-Online-Host",
								resultArrray[1]);
					} else
						return;
				} else {
					con = (HttpURLConnection) new URL(url).openConnection();
				}
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				if (sessionId.length() > 0) {
					Log.d(TAG, "send thread cookie:" + sessionId);
				}
				con
						.setRequestProperty(
								"User-Agent",
								"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				con.setUseCaches(false);
				con.setRequestProperty("Referer",
						"http://dynamic.12306.cn/TrainQuery/sellTicketStation.jsp");
				// The POST body is written with the platform default charset, so postStr must
				// already be form-encoded.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();
				InputStream in = con.getInputStream();

				byte[] temp = new byte[50];
				// Reads 50-byte chunks into a 100 KB buffer and stops once within 100 bytes of the
				// end; the last copy is at most 50 bytes, so it cannot overflow, e.g. 102299 + 50
				// = 102349 < 102400.
				byte[] buffer = new byte[102400];
				int readSize = 0;
				int thisReadSize;
				while ((thisReadSize = in.read(temp)) > 0) {
					System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
					readSize += thisReadSize;
					if (readSize >= buffer.length - 100)
						break;
				}
				// The whole buffer is decoded, unread zero bytes included; trim removes them since
				// they are below the space character.
				String resultData = new String(buffer);
				resultData = resultData.trim();
				// 取出每个 value='...' 中的城市名
				String[] options = resultData.split("value='");
				String data;
				for (int i = 1; i < options.length; i++) {
					data = options[i];
					int endPos = data.indexOf('\'');
					data = data.substring(0, endPos);
					result.add(data);
				}
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 1;
				// The failure text goes under what 1, which shows it and, as it holds 错误,
				// the network error toast.
				message.obj = "请求数据失败，错误信息:" + e;
				mHandler.sendMessage(message);
			} finally {
				try {
					// con is still null if the URL could not be built; the NullPointerException
					// from disconnect is caught here.
					con.disconnect();
				} catch (Exception err) {}
			}
		}
	}
}
