/*
 * Shows the ticket-selling points for a province and city passed in the starting Intent. onCreate
 * builds a GBK-encoded query, and SendDataThread fetches the reply and hands the text to mHandler
 * on the UI thread. analyData then parses that text into sellStationInfoMap.
 * sellStationInfoMapFilter is the map the list adapter actually shows: the filter and show-all
 * menu items rebuild it, and the copy, mail and save items export it through getOkStr. Tapping a
 * row geocodes the station name, and onGeocodeSearched opens a map screen at the first hit.
 */
package com.syvovan.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.syvovan.train.bean.SellStationInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class QuerySellStationAct extends Activity implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Menu item IDs. The filter and save IDs chain on FILTER_MENU, so they are 3 and 4 and stay
	 * distinct from 0 to 2.
	 */
	private static final int SHARE_MENU_MMS = 0;
	private static final int SHARE_MENU_MAIL = 1;
	private static final int FILTER_MENU = 2;
	private static final int FILTER_NO_MENU = FILTER_MENU + 1;
	private static final int SAVE_SD_MENU = FILTER_NO_MENU + 1;

	static String TAG = "myself";
	ProgressBar progressBar;
	/**
	 * Base query address; onCreate appends the query string to it once per instance.
	 */
	String queryUrl = MainActivity.pref
			+ "/TrainQuery/query_sell_ticket_station.jsp";
	String province="";
	String city="";
	QuerySellStationListAdapter querySellStationListAdapter;
	ListView sellStationistview;
	/**
	 * Every parsed station, keyed by its position as a string ("0", "1", ...) with no gaps; the
	 * filter and export loops look rows up by these keys.
	 */
	public HashMap<String, SellStationInfo> sellStationInfoMap = new HashMap<String, SellStationInfo>();
	/**
	 * The subset currently shown, keyed the same way from "0". The adapter holds this same map
	 * object, so refilling it and calling notifyDataSetChanged updates the list without a new
	 * adapter.
	 */
	public HashMap<String, SellStationInfo> sellStationInfoMapFilter = new HashMap<String, SellStationInfo>();
	/**
	 * Set by analyData once more than one station was parsed; onCreate starts the request only
	 * while it is false.
	 */
	public boolean doneData = false;
	public String shiftInfo;
	/**
	 * Kept as a field so the dialog's positive-button listener can read the text typed into the
	 * inflated view.
	 */
	EditText filterContent;
	public static Location locationOK = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.query_sell_station_act);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// 显示广告
		if (MainActivity.displayAnzhiAD) {
			new DisplayAnzhi(this);
		}

		// Without extras, province and city stay empty strings.
		if (bundle != null) {
			province = bundle.getString("province");
			city = bundle.getString("city");
		}
		String cityEn = "";
		String provinceEn = "";
		try {
			// The server is sent GBK-encoded values; an encoding exception is swallowed, leaving
			// the encoded values empty.
			cityEn = URLEncoder.encode(city, "GBK");

			provinceEn = URLEncoder.encode(province, "GBK");
		} catch (Exception ex) {

		}
		String postdata = "";

		postdata += "province=" + provinceEn;
		postdata += "&city=" + cityEn;

		// The same parameters go into the URL and, as postdata, into the request body written by
		// SendDataThread.
		queryUrl += "?" + postdata;

		if (!this.doneData) {
			SendDataThread getDataThread = new SendDataThread(queryUrl,
					postdata);
			Log.d(TAG, queryUrl);
			Log.d(TAG, postdata);

			getDataThread.start();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		Button backButton = (Button) this.findViewById(R.id.back_to_last);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuerySellStationAct.this.finish();
			}
		});
		Button backtoMainButton = (Button) this.findViewById(R.id.main_menu);
		backtoMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(QuerySellStationAct.this,
						MainActivity.class);
				QuerySellStationAct.this.startActivity(intent);
				QuerySellStationAct.this.finish();
			}
		});

		sellStationistview = (ListView) findViewById(R.id.stationList);
		sellStationistview.setOnItemClickListener(mLeftListOnItemClick);
	}

	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the tapped row; invalidating makes getView repaint, so only that row is blue.
			querySellStationListAdapter.setSelectItem(position);
			querySellStationListAdapter.notifyDataSetInvalidated();
			// The position maps straight to a filter-map key because that map is always keyed
			// 0..size-1 in display order.
			SellStationInfo sellStationInfo = sellStationInfoMapFilter
					.get(position + "");
			if (sellStationInfo != null) {
				Toast.makeText(QuerySellStationAct.this,
						"查看" + sellStationInfo.name + "位置信息", Toast.LENGTH_SHORT)
						.show();
				// 高德地图：按售票点名称查询坐标
				GeocodeSearch geocoderSearch = new GeocodeSearch(
						QuerySellStationAct.this);
				geocoderSearch
						.setOnGeocodeSearchListener(QuerySellStationAct.this);
				// Geocodes by station name with an empty city; the answer arrives asynchronously
				// in onGeocodeSearched.
				GeocodeQuery query = new GeocodeQuery(sellStationInfo.name, "");
				geocoderSearch.getFromLocationNameAsyn(query);
			}
		}
	};

	/**
	 * Runs the blocking HTTP request off the UI thread and reports every outcome, reply text or
	 * exception, as a what=1 message to mHandler.
	 */
	class SendDataThread extends Thread {
		String url, postStr;

		public SendDataThread(String url, String postStr) {
			this.url = url;
			this.postStr = postStr;
		}

		@Override
		public void run() {

			HttpURLConnection con = null;
			try {
				// On a wap network the rewritten URL is split on '~': the first part is the
				// address actually connected to, and the second is sent as the X-Online-Host
				// header.
				if (MainActivity.netType.equals("wap")) {
					String[] resultArrray = com.syvovan.train.tools.Util.transWapUrl(url,
							MainActivity.privider).split("~");
					if (resultArrray == null)
						return;
					URL visit_url = new URL(resultArrray[0]);
					con = (HttpURLConnection) visit_url.openConnection();
					con.setRequestProperty("X-Online-Host", resultArrray[1]);
				} else {
					URL visit_url = new URL(url);
					con = (HttpURLConnection) visit_url.openConnection();
				}
				con.setDoOutput(true);
				con.setRequestMethod("GET");
				con.setRequestProperty("Connection", "Close");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				con.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				con.setUseCaches(false);

				// Writes the parameter string as the body; the reply is then read from the same
				// connection.
				con.getOutputStream().write(postStr.getBytes());
				con.getOutputStream().flush();
				InputStream in = con.getInputStream();
				// Reads 100-byte chunks into a 409600-byte buffer. The loop ends at end of stream,
				// on a zero-byte read, or once readSize reaches 409450 (length minus 150). A chunk
				// adds at most 100 bytes, so the copy reaches at most 409549 and never overruns
				// the buffer.
				byte[] buffer = new byte[1024 * 400];
				byte[] temp = new byte[100];
				int readSize = 0;
				// 读取响应，直到流结束或缓冲区将满
				while (true) {
					int thisReadSize = in.read(temp);
					if (thisReadSize > 0) {
						System.arraycopy(temp, 0, buffer, readSize,
								thisReadSize);
						readSize += thisReadSize;
						if (readSize < buffer.length - 150)
							continue;
					}

					// Whatever was collected, possibly nothing, is decoded as GBK and posted once.
					String OkStr = new String(buffer, 0, readSize, "GBK");
					Log.d(TAG, "readSize:" + readSize);
					Message message = new Message();
					message.what = 1;
					message.obj = OkStr;
					Log.d(TAG, OkStr);
					mHandler.sendMessage(message);
					break;
				}

			} catch (Exception e) {
				// Failures take the same message path. The text contains 失败 after its first
				// character, so the handler normally shows the server-busy toast and closes the
				// screen.
				Message message = new Message();
				message.what = 1;
				message.obj = "请求数据失败，错误信息:" + e;

				mHandler.sendMessage(message);
			} finally {
				try {
					if (con != null)
						con.disconnect();
				} catch (Exception ex) {

				}
			}
		}
	}

	/**
	 * Created on the UI thread, so its messages are handled there; it turns the reply text into
	 * toasts and list contents.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 1:

					String returnStr = (String) msg.obj;
					// A keyword anywhere in the reply, the first character included, counts as a
					// match. Each match closes the screen.
					if (returnStr.indexOf("验证码输") >= 0) {
						Toast.makeText(QuerySellStationAct.this, "验证码输入错误,请重试!",
								Toast.LENGTH_LONG).show();

						QuerySellStationAct.this.finish();
					} else if (returnStr.indexOf("过期") >= 0) {
						Toast.makeText(QuerySellStationAct.this, "验证码已过期,请重试!",
								Toast.LENGTH_LONG).show();

						QuerySellStationAct.this.finish();
					} else if (returnStr.indexOf("出错") >= 0) {

						Toast.makeText(QuerySellStationAct.this,
								"查询出错,请稍后重试!", Toast.LENGTH_LONG).show();

						QuerySellStationAct.this.finish();
					} else if (returnStr.indexOf("失败") >= 0) {

						Toast.makeText(QuerySellStationAct.this, "服务器忙,请稍后再试!",
								Toast.LENGTH_LONG).show();

						QuerySellStationAct.this.finish();
					}
					// finish() only schedules closing, so these lines still run after an error
					// toast. The local failure text has no <hr/>, so analyData finds no rows in
					// it.
					progressBar.setVisibility(View.GONE);
					analyData(returnStr);

					break;

				default:
					break;
				}
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * The stream is opened in append mode, so content is added to the end of the file, encoded
	 * with the platform default charset.
	 */
	public void save(File filename, String content) throws Exception {
		FileOutputStream outStream = new FileOutputStream(filename, true);
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * Records are separated by <hr/>, and the part before the first separator is skipped. Fields
	 * are separated by ~`, and a record needs at least five: field 1 is the name, 2 the address
	 * and 4 the hours. Example: "head<hr/>x~`A~`some long address~`y~`9-17" yields one station
	 * named A.
	 */
	public void analyData(String data) {
		try {

			String[] rows = data.split("<hr/>");
			int index = 0;
			// Clearing first keeps keys from an earlier parse from surviving.
			this.sellStationInfoMap.clear();
			Log.d(TAG, "-----rows:" + rows.length);
			for (int i = 1; i < rows.length; i++) {
				String[] cells = rows[i].split("~`");

				if (cells != null && cells.length >= 5) {
					SellStationInfo sellStationInfo = new SellStationInfo();
					sellStationInfo.id = index + "";
					sellStationInfo.name = cells[1];
					sellStationInfo.addr = cells[2];
					// Addresses under 10 characters are dropped. index advances only for kept
					// rows, so the keys stay contiguous from "0".
					if (sellStationInfo.addr.length() < 10) {
						continue;
					} else {
						String addUrlEncode = URLEncoder.encode(
								sellStationInfo.addr, "utf-8");
						sellStationInfo.mapUrl = "http://m.amap.com/search/mapview/keywords="
								+ addUrlEncode;

						sellStationInfo.workTime = cells[4];

						this.sellStationInfoMap.put(index + "", sellStationInfo);
						index++;
					}
				}
			}
			if (sellStationInfoMap.size() > 1)
				this.doneData = true;
			Log.d(TAG, "sellStationInfoMap.size:" + this.sellStationInfoMap.size());
			// The shown map starts as a full copy, and a new adapter is bound over it.
			sellStationInfoMapFilter.clear();
			sellStationInfoMapFilter.putAll(sellStationInfoMap);
			querySellStationListAdapter = new QuerySellStationListAdapter(this,
					sellStationInfoMapFilter);
			sellStationistview.setAdapter(querySellStationListAdapter);
		} catch (Exception ex) {
			Log.d(TAG, "sellStationInfoMap.size ex" + ex);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, SHARE_MENU_MMS, 0, "复制到粘贴板");
		menu.add(0, SAVE_SD_MENU, 0, "保存到存储卡");
		
		menu.add(0, SHARE_MENU_MAIL, 0, "邮件发给好友");
		menu.add(0, FILTER_MENU, 0, "太多,过滤一些");
	    menu.add(0, FILTER_NO_MENU, 0, "显示全部");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SHARE_MENU_MMS:
			ClipboardManager clip = (ClipboardManager)
			getSystemService(Context.CLIPBOARD_SERVICE);

			try {

				// Exports the currently filtered list, not necessarily every parsed station.
				String mmsBody = getOkStr();
				clip.setText(mmsBody);
				Toast.makeText(this, "信息已经成功复制到粘贴板",
						Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		case SHARE_MENU_MAIL:
			try {
				String subject = province + "/" + city + "售票点查询结果";
				String mailBody = getOkStr();

				Mail.send(subject, mailBody, this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case SAVE_SD_MENU:
			
			try {
				// Writes into a "train" folder under a name built from province and city; failures
				// are only printed.
				String fileName = province + city + "售票点.txt";
				String content = getOkStr();
				String path = "train";
				Util.writeSDFile(this, path, fileName, content);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case FILTER_NO_MENU:
			
			// Restores the full list in place; before analyData has created the adapter there is
			// no list to redraw yet.
			sellStationInfoMapFilter.clear();
			sellStationInfoMapFilter.putAll(sellStationInfoMap);
			if (querySellStationListAdapter != null)
				querySellStationListAdapter.notifyDataSetChanged();
			break;
		case FILTER_MENU:
			final View filterView = LayoutInflater.from(this)
					.inflate(R.layout.input_filter_dialog, null);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("输入过滤条件");
			dialog.setView(filterView);
			filterContent = (EditText) filterView.findViewById(R.id.filterContent);
			
			
			dialog.setPositiveButton("查询",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							String filterContentStr = filterContent.getText()
									.toString();
							if (filterContentStr != null) {
								Log.d("myself22", "filterContentStr is not  null");	
								if (filterContentStr.length() >= 1) {
									Log.d("myself22", "filterContentStr.length()>=1");	
									// Rebuilds the shown map from entries whose address or name
									// contains the text, renumbered from "0". For 0:A, 1:B, 2:C
									// where B and C match, the result is 0:B, 1:C.
									sellStationInfoMapFilter.clear();
									// 遍历
									int counter = 0;
									// Walks the full map by key 0..size-1, which works because
									// analyData stores it without gaps.
									for (int i = 0; i < sellStationInfoMap.size(); i++) {
										SellStationInfo sellStationInfo = sellStationInfoMap
												.get(i + "");
										if (sellStationInfo.addr
												.indexOf(filterContentStr) >= 0
												||
												sellStationInfo.name
												.indexOf(filterContentStr) >= 0
												) {

											sellStationInfoMapFilter.put(
													counter
															+ "",
													sellStationInfoMap
															.get(i + ""));
											counter++;
										}
									}
									if (querySellStationListAdapter != null)
										querySellStationListAdapter
												.notifyDataSetChanged();
								} else{
									Log.d("myself22", "filterContentStr.length()>=1 else");
									Log.d(TAG, "filterContentStr is   null");

									// An empty filter shows every station again.
									sellStationInfoMapFilter.clear();
									sellStationInfoMapFilter
											.putAll(sellStationInfoMap);
									if (querySellStationListAdapter != null)
										querySellStationListAdapter
												.notifyDataSetChanged();
								}
							}
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			dialog.show();
			break;

		}
		return true;
	}

	/**
	 * Builds the text from the shown map in display order. Each entry is numbered from 1 and holds
	 * name, address, hours and a dashed divider.
	 */
	public String getOkStr() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < sellStationInfoMapFilter.size(); i++) {
			SellStationInfo sellStationInfo = sellStationInfoMapFilter.get(i
					+ "");
			sb.append((i + 1) + " " + sellStationInfo.name );

			String infoStr = "地址:" + sellStationInfo.addr
					+ "\n营业时间:" + sellStationInfo.workTime + "\n";

			sb.append(infoStr);
			sb.append("\n------------------\n");
		}
		return new String(sb);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only result code 0 counts as success; any other code, or an empty address list, gives a
		// toast instead.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// The first geocode hit is used, and its coordinates go to GaodeMapView as the
				// string extras "lat" and "lng".
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLonPoint latLng = address.getLatLonPoint();
				Intent map_intent = new Intent(this, GaodeMapView.class);
				map_intent.putExtra("lat", latLng.getLatitude() + "");
				map_intent.putExtra("lng", latLng.getLongitude() + "");
				Bundle bundle = new Bundle();
				map_intent.putExtras(bundle);
				startActivity(map_intent);
			} else {
				Toast.makeText(this, "获取地图信息失败，可能位置有点偏吧",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "获取地图信息失败",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Required by the listener interface; only forward geocoding is requested here, so nothing
	 * happens.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

	}
}
