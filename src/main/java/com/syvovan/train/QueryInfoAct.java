/*
 * Shows a list of nearby places matching a keyword, each with distance, address, phone and a
 * compass pointer toward it. onCreate starts an asynchronous AMap POI search around the
 * coordinates passed in the Intent, and onPoiSearched turns the hits into QueryInfoItem objects. A
 * second path parses raw response text: SendDataThread fetches it and posts it through mHandler
 * into analyData. Both paths sort by distance into sellStationInfoMap, copy it into
 * sellStationInfoMapFilter and bind that to the list. The orientation sensor feeds compassDegree
 * to the adapter so each row's pointer turns, and the menu copies the list or sets the compass
 * calibration type.
 */
package com.syvovan.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syvovan.train.tools.DisplayAnzhi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 查询局部信息类
 */
public class QueryInfoAct extends Activity implements SensorEventListener, PoiSearch.OnPoiSearchListener {

	static String TAG = "myself";
	// ListView生成对象
	QueryInfoListAdapter querySellStationListAdapter;	
	// 保存售票点数据
	public HashMap<String, QueryInfoItem> sellStationInfoMap = new HashMap<String, QueryInfoItem>();

	/**
	 * Copy of sellStationInfoMap that backs the list adapter and the menu exports; keys run
	 * "0".."n-1" in list order, so a list position can be used directly as a key.
	 */
	public HashMap<String, QueryInfoItem> sellStationInfoMapFilter = new HashMap<String, QueryInfoItem>();

	private static final int SHARE_MENU_MMS = 0;// 复制到粘贴板菜单
	private static final int SHARE_MENU_MAIL = 1;// 邮件分享菜单
	private static final int FILTER_MENU = 2;// 过滤结果分享菜单
	private static final int FILTER_NO_MENU = 3;// 不过滤
	private static final int ADJUST_COMPASS_MENU = 4;// 校准罗盘

	// 列出查询到的车站
	ProgressBar progressBar;
	EditText filterContent;
	ListView sellStationistview;
	/**
	 * Set to true only when more than one item was parsed; it is never reset to false here.
	 */
	public boolean doneData = false;
	public String shiftInfo;
	SensorManager mSensorManager;

	/**
	 * Holds the value picked in the calibration dialog until the confirm button stores it.
	 */
	int compass_type_temp = 1;

	// 接收当前周边位置信息
	public static Location locationOK = null;

	/**
	 * Runs on the main thread, so list and Toast updates posted from SendDataThread are made here;
	 * message 1 carries either the response text or an error string.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// 取得请求后的服务器返回的数据
				case 1:
					String returnStr = (String) msg.obj;

					// A response without the "mayor_description" marker is treated as a failed
					// query, which shows a Toast and finishes the activity.
					if (returnStr.indexOf("mayor_description") < 0) {
						Toast.makeText(QueryInfoAct.this, "查询出错,请重试!",
								Toast.LENGTH_LONG).show();
						QueryInfoAct.this.finish();
					}

					progressBar.setVisibility(View.GONE);
					analyData(returnStr);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * category holds the search keyword from the "type" extra and count holds the page size; both
	 * stay empty strings when no extras are passed.
	 */
	String category = "";
	String count = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_info_act);

		if (MainActivity.displayAnzhiAD) {
			new DisplayAnzhi(this);
		}

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		Button back_to_lastButton = (Button) findViewById(R.id.back_btn);
		back_to_lastButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QueryInfoAct.this.finish();
			}
		});

		if (bundle != null) {
			category = bundle.getString("type");
			count = bundle.getString("count");
			chooseLng = bundle.getDouble("longitude");
			chooseLat = bundle.getDouble("latitude");
		}

		// The coordinates default to 0, so a longitude below 10 is taken to mean no position was
		// passed yet, and no search is started.
		if (chooseLng < 10) {
			Toast.makeText(this, "定位中,稍后再试...", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 构造PoiSearch对象，并设置监听
			int currentPage = 0; 
			PoiSearch.Query query = new PoiSearch.Query(category, "", "");
			// count must be a numeric string, because it is parsed as the page size; page 0 is the
			// first page.
			query.setPageSize(new Integer(count));// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页

			PoiSearch poiSearch = new PoiSearch(this, query);
			// Results are limited to a circle of radius 10000 around the chosen point, and the
			// reply arrives later in onPoiSearched.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(chooseLat,
					chooseLng), 10000));
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索

			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
		}

		sellStationistview = (ListView) findViewById(R.id.stationList);

		sellStationistview.setOnItemClickListener(mLeftListOnItemClick);

		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		// Orientation readings arrive in onSensorChanged at the fastest rate, so the pointers
		// follow the phone with little lag.
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_FASTEST);

		// The compass type is kept in a static field of the adapter, so every adapter instance
		// uses it; an unset preference falls back to "0".
		String compass_type = Util.getPreferences(this, "compass_type");
		if (compass_type == null) {
			compass_type = "0";
		}
		QueryInfoListAdapter.compassType = compass_type;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The orientation readings stop with the screen.
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Opens the file in append mode, so each call adds content after any existing bytes.
	 */
	public void save(File filename, String content) throws Exception {
		FileOutputStream outStream = new FileOutputStream(filename, true);
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * Splitting on the marker leaves the text before the first record in items[0], which is why
	 * the loop starts at 1 and item i gets key i-1.
	 */
	public void analyData(String data) {
		try {
			sellStationInfoMap.clear();
			System.out.println("from url:" + data);
			String[] items = Util.transString(data).split(
					"\"mayor_description\": ");

			for (int i = 1; i < items.length; i++) {
				QueryInfoItem im = new QueryInfoItem();
				String temp = items[i];

				im.name = Util.getSubString(temp, "], \"name\": \"", "\"");
				im.addr = Util.getSubString(temp, "addr\": \"", "\"");
				// The phone value is read up to the next comma and its quotes are then stripped,
				// so quoted and unquoted values both work.
				im.tel = Util.getSubString(temp, "tel\": \"", ",");
				im.tel = im.tel.replace("\"", "");
				im.guid = Util.getSubString(temp, "guid\": \"", "\",");
				im.distStr = Util.getSubString(temp, "dist\": \"", "\",");
				// Here dist is in kilometres, converted from the text by transDist.
				im.dist = this.transDist(im.distStr);

				im.link = Util.getSubString(temp, "link\": \"", "\",");

				im.lng = Util.getSubString(temp, "lon\": ", ",");
				im.lat = Util.getSubString(temp, "lat\": ", ",");

				// orient and dist2 are read from GpsUtil after LongLatToXY, computed from
				// MainActivity.location to the item's coordinates.
				GpsUtil gpsUtil = new GpsUtil(
						MainActivity.location.getLongitude(),
						MainActivity.location.getLatitude(),
						new Double(im.lng), new Double(im.lat));
				gpsUtil.LongLatToXY();
				im.orient = gpsUtil.orient;
				Log.d("myself22", "im.orient:" + im.orient + " im.lng:"
						+ im.lng + " MainActivity lat:"
						+ MainActivity.location.getLatitude());
				im.dist2 = gpsUtil.distance;
				sellStationInfoMap.put("" + (i - 1), im);
			}

			// sortMap returns a new map, so the field is replaced; any earlier reference to the
			// old map no longer sees changes.
			sellStationInfoMap = sortMap(sellStationInfoMap);

			if (sellStationInfoMap.size() > 1) {
				doneData = true;
			}

			// Resetting the filtered copy to the full list means a fresh search always shows every
			// result.
			sellStationInfoMapFilter.clear();
			sellStationInfoMapFilter.putAll(sellStationInfoMap);

			querySellStationListAdapter = new QueryInfoListAdapter(
					this, sellStationInfoMapFilter);
			sellStationistview.setAdapter(querySellStationListAdapter);

			if(sellStationInfoMap.size()>1){
				Toast.makeText(
						this,
						"保持手机水平，指针会指向目标地点"+"（如指向方位不对，请点击菜单校准）",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns kilometres: "1.5公里" gives 1.5 and "800米" gives 0.8. Null, unparseable text or a unit
	 * at index 0 gives 0.
	 */
	public double transDist(String distStr) {
		double result = 0;

		if (distStr != null)
			try {
				// The kilometre test must come first, because "km" also contains "m": "1.5km" in
				// the metre branch would become "1.5k", fail to parse and give 0.
				if (distStr.indexOf("km") > 0 || distStr.indexOf("公里") > 0
						|| distStr.indexOf("Km") > 0) {
					distStr = distStr.replace("公里", "");
					distStr = distStr.replace("km", "");
					distStr = distStr.replace("Km", "");
					distStr = distStr.replace(" ", "");
					result = new Double(distStr);

				} else if (distStr.indexOf("m") > 0 || distStr.indexOf("M") > 0
						|| distStr.indexOf("米") > 0) {
					distStr = distStr.replace("米", "");
					distStr = distStr.replace("m", "");
					distStr = distStr.replace("M", "");
					distStr = distStr.replace(" ", "");
					result = new Double(distStr) / 1000;
				}
			} catch (Exception e) {

			}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SHARE_MENU_MMS, 0, "复制到粘贴板");
		menu.add(0, SHARE_MENU_MAIL, 0, "邮件发给好友");
		menu.add(0, ADJUST_COMPASS_MENU, 0, "校准罗盘");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, so the menu event is always marked as handled.
		switch (item.getItemId()) {
		case SHARE_MENU_MAIL:
			try {
				StringBuffer sb = new StringBuffer();
				// The loop reads keys "0".."size-1", which relies on sortMap having renumbered the
				// map. Each entry is its number and name, then address and phone, then a dashed
				// separator.
				for (int j = 0; j < sellStationInfoMapFilter.size(); j++) {
					QueryInfoItem queryInfoItem = sellStationInfoMapFilter
							.get("" + j);
					sb.append((j + 1) + " " + queryInfoItem.name);
					String infoStr = "地址:" + queryInfoItem.addr
							+ "\n电话:" + queryInfoItem.tel + "\n";
					sb.append(infoStr);
					sb.append("\n--------------------------------\n");
				}

				String subject = category + "/" + "查询结果";
				String subBody = new String(sb);
				com.syvovan.train.tools.Mail.send(subject, subBody, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHARE_MENU_MMS:
			ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
			try {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < sellStationInfoMapFilter.size(); j++) {
					QueryInfoItem queryInfoItem = sellStationInfoMapFilter
							.get("" + j);
					sb.append((j + 1) + " " + queryInfoItem.name);
					String infoStr = "地址:" + queryInfoItem.addr
							+ "\n电话:" + queryInfoItem.tel + "\n";
					sb.append(infoStr);
					sb.append("\n--------------------------------\n");
				}

				String subBody = new String(sb);

				// Uses the text-only clipboard service, so only the built plain text is copied.
				clip.setText(subBody);
				Toast.makeText(this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ADJUST_COMPASS_MENU:
			AlertDialog.Builder builderCompass = new AlertDialog.Builder(this);
			builderCompass.setIcon(R.drawable.icon);
			builderCompass.setTitle("校准罗盘");

			String compass_type = Util.getPreferences(this, "compass_type");
			int defaultValue = 0;
			if (compass_type == null) {
				defaultValue = 0;
			} else {
				try {
					defaultValue = new Integer(compass_type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// The stored preference index is preselected, and the parallel compass_type_value
			// array turns the chosen position into the value that is saved; OK with no choice
			// saves the preselected one.
			compass_type_temp = defaultValue;
			builderCompass.setSingleChoiceItems(R.array.compass_type,
					defaultValue, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String compassTypeValue = getResources()
									.getStringArray(R.array.compass_type_value)[which];
							compass_type_temp = new Integer(compassTypeValue);
						}
					});

			builderCompass.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming updates the shared adapter field at once and also saves
							// the preference for later launches; cancelling leaves both unchanged.
							QueryInfoListAdapter.compassType = compass_type_temp
									+ "";
							Util.setPreferences(QueryInfoAct.this,
									"compass_type", compass_type_temp + "");
						}
					});
			builderCompass.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			Dialog dialogCompass = builderCompass.create();
			dialogCompass.show();

			break;
		case FILTER_NO_MENU:// 显示所有可用的全部数据

			// Restores the filtered map from the full map and refreshes the existing adapter
			// without rebuilding it.
			sellStationInfoMapFilter.clear();
			sellStationInfoMapFilter.putAll(sellStationInfoMap);
			querySellStationListAdapter.notifyDataSetChanged();
			break;
		}
		return true;
	}

	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selected row is marked before invalidating, so the adapter redraws with the
			// highlight.
			querySellStationListAdapter.setSelectItem(position);
			querySellStationListAdapter.notifyDataSetInvalidated();
			QueryInfoItem item = sellStationInfoMapFilter.get(position + "");
			if (item != null)
				try {
					String downUrlStr = item.link;
					// A link is opened in a viewing app only when it is longer than 20 characters;
					// shorter or empty links do nothing.
					if (downUrlStr.length() > 20) {
						Uri uriDown = Uri.parse(downUrlStr);
						Log.d(TAG, "downUrlStr:" + downUrlStr);
						Intent downIntent = new Intent(Intent.ACTION_VIEW,
								uriDown);
						QueryInfoAct.this.startActivity(downIntent);
						Toast.makeText(QueryInfoAct.this,
								"查看" + item.name + "详细信息", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
		}
	};

	/**
	 * Each value goes into a TreeMap keyed by the item itself, which orders items by ascending
	 * dist. They are then re-keyed "0","1",… in that order. For example, items with dist 3, 1, 2
	 * come out as "0"→1, "1"→2, "2"→3.
	 */
	public HashMap sortMap(HashMap inMap) {
		TreeMap<QueryInfoItem, String> sortedMap = new TreeMap<QueryInfoItem, String>(
				new MyCompare());
		HashMap outMap = new HashMap();

		Set set = inMap.entrySet();
		Iterator i = set.iterator();
		int j = 0;
		while (i.hasNext()) {

			Map.Entry entry = (Map.Entry) i.next();
			QueryInfoItem e = (QueryInfoItem) entry.getValue();

			sortedMap.put(e, "" + j++);
		}

		Set sortedSet = sortedMap.entrySet();
		Iterator sortedIterator = sortedSet.iterator();
		j = 0;
		while (sortedIterator.hasNext()) {

			Map.Entry entry = (Map.Entry) sortedIterator.next();
			QueryInfoItem e = (QueryInfoItem) entry.getKey();

			outMap.put(j++ + "", e);
		}

		return outMap;
	}

	class MyCompare implements java.util.Comparator {

		public int compare(Object o1, Object o2) {

			QueryInfoItem emp1 = (QueryInfoItem) o1;
			QueryInfoItem emp2 = (QueryInfoItem) o2;

			// Never returns 0, so the TreeMap never merges two items with equal dist; both are
			// kept, in the order they were added.
			return emp1.dist > emp2.dist ? 1 : -1;
		}
	}

	/**
	 * Fetches raw response text on a background thread and hands it to mHandler as message 1.
	 */
	class SendDataThread extends Thread {// 负责获取api信息的线程

		HttpURLConnection con = null;
		String url;
		String postStr;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		public void run() {
			try {
				// In wap mode, Util.transWapUrl returns two parts joined by "~": the first is the
				// URL to open and the second is sent as the X-Online-Host header.
				if (MainActivity.netType.equals("wap")) {
					// 解析服务器给的wap url过程
					String[] resultArrray = Util.transWapUrl(url,
							MainActivity.privider).split("~");
					if (resultArrray == null) {
						return;
					}
					URL visit_url = new URL(resultArrray[0]);
					con = (HttpURLConnection) visit_url.openConnection();
					con.setRequestProperty("X-Online-Host", resultArrray[1]);
				} else {
					URL visit_url = new URL(url);
					con = (HttpURLConnection) visit_url.openConnection();

				}

				con.setDoOutput(true);

				con.setRequestMethod("GET");

				con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
				con.setRequestProperty("Cache-Control", "no-cache");

				// postStr is written to the connection's output stream as the request body.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();

				InputStream in = con.getInputStream();
				byte[] temp = new byte[100];
				byte[] buffer = new byte[4096 * 100];// 高达400KB的缓冲寄存器，应该够用了
				int readSize = 0;
				int thisReadSize = 0;
				// Reads in 100-byte chunks and stops once within 150 bytes of the 409600-byte
				// buffer. Since one read adds at most 100 bytes, the copy never runs past the end;
				// for example, reading stops once readSize reaches 409450.
				while ((thisReadSize = in.read(temp)) > 0) {
					System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
					readSize = readSize + thisReadSize;
					if (readSize >= 4096 * 100 - 150)
						break;
				}

				Log.d(TAG, "readSize:" + readSize);

				Message message = new Message();
				message.what = 1;
				// The unused tail of the buffer is zero bytes, which decode to control characters
				// that trim removes.
				message.obj = new String(buffer).trim();
				Log.d(TAG, (String) message.obj);
				mHandler.sendMessage(message);

			} catch (Exception e) {
				// The error text has no "mayor_description" marker, so the handler reports a
				// failed query and finishes the activity.
				Message message = new Message();
				message.what = 1;
				message.obj = "请求数据失败，错误信息:" + e;
				mHandler.sendMessage(message);
				return;
			} finally {
				try {
					con.disconnect();
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {

		case Sensor.TYPE_ORIENTATION:
			// Readings are skipped while pitch or roll exceed 12 degrees, so the pointer only
			// moves when the phone is held roughly flat; values[0] is the heading.
			if (Math.abs(event.values[1]) > 12
					|| Math.abs(event.values[2]) > 12) {
				return;
			}
			float degree = event.values[0];
			if (querySellStationListAdapter != null) {
				querySellStationListAdapter.compassDegree = degree;
				querySellStationListAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	double chooseLng = 0;
	double chooseLat = 0;

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only rCode 0 is treated as success; any other code just hides the progress bar.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				int i = 0;
				for (PoiItem poiItem : poiItems) {
					QueryInfoItem im = new QueryInfoItem();
					im.name = poiItem.getTitle();
					im.addr = poiItem.getAdName();
					im.tel = poiItem.getTel();
					im.tel = im.tel.replace("\"", "");
					im.guid = poiItem.getPoiId();

					int distInt = poiItem.getDistance();
					// For example, 2500 gives "2.5公里" and 800 gives "800米"; exactly 1000 stays
					// "1000米".
					if (distInt > 1000) {
						im.distStr = String.format("%.1f", distInt / 1000.0)
								+ "公里";
					} else {
						im.distStr = distInt + "米";
					}
					// Here dist is in metres, unlike the kilometres from analyData, but sorting
					// only compares items from the same search.
					im.dist = poiItem.getDistance();
					im.link = poiItem.getWebsite();

					LatLonPoint latlngPoint = poiItem.getLatLonPoint();

					im.lng = latlngPoint.getLongitude() + "";
					im.lat = latlngPoint.getLatitude() + "";

					GpsUtil gpsUtil = new GpsUtil(
							MainActivity.location.getLongitude(),
							MainActivity.location.getLatitude(),
							new Double(im.lng), new Double(im.lat));
					gpsUtil.LongLatToXY();
					im.orient = gpsUtil.orient;
					Log.d("myself", "im.orient:" + im.orient + " im.lng:"
							+ im.lng + " MainActivity lat:"
							+ MainActivity.location.getLatitude());
					im.dist2 = gpsUtil.distance;
					// Keys start at "-1" because i starts at 0, and sortMap renumbers them
					// "0".."n-1" before use.
					sellStationInfoMap.put("" + (i - 1), im);
					i++;
				}

				sellStationInfoMap = sortMap(sellStationInfoMap);

				if (sellStationInfoMap.size() > 1) {
					doneData = true;
				}

				sellStationInfoMapFilter.clear();
				sellStationInfoMapFilter.putAll(sellStationInfoMap);

				querySellStationListAdapter = new QueryInfoListAdapter(
						this, sellStationInfoMapFilter);
				sellStationistview.setAdapter(querySellStationListAdapter);

				if(sellStationInfoMap.size()>1){
					Toast.makeText(
							this,
							"保持手机水平，指针会指向目标地点"+"（如指向方位不对，请点击菜单校准）",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		// Runs even when the search failed, so the spinner started in onCreate always stops.
		progressBar.setVisibility(View.GONE);
	}
}
