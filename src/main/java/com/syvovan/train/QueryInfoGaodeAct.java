/*
 * Shows places found near a given position with the AMap POI search, sorted by distance. onCreate
 * reads the search keyword, page size and coordinates from the intent extras and starts an
 * asynchronous search. onPoiSearched turns each hit into a QueryInfoItem, sorts the items with
 * sortMap and binds sellStationInfoMapFilter to a QueryInfoListAdapter. The list click handler,
 * the options menu and the sensor callback all read that same filtered map or adapter, so what
 * they do depends on results having arrived.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QueryInfoGaodeAct extends Activity implements
		PoiSearch.OnPoiSearchListener,SensorEventListener {
	private static final int ADJUST_COMPASS_MENU = 4;
	private static final int FILTER_NO_MENU = 3;
	private static final int FILTER_MENU = 2;
	private static final int SHARE_MENU_MAIL = 1;
	private static final int SHARE_MENU_MMS = 0;
	ProgressBar progressBar;
	QueryInfoListAdapter querySellStationListAdapter;
	ListView sellStationistview;
	String category = "";
	String count = "";
	/**
	 * Holds every result under the keys "0" to "n-1" once sortMap has run; sortMap replaces it
	 * with a new map rather than refilling it.
	 */
	public HashMap<String, QueryInfoItem> sellStationInfoMap = new HashMap<String, QueryInfoItem>();
	/**
	 * This is the map the adapter reads. It is refilled in place with clear and putAll rather than
	 * replaced, so the list sees changes after notifyDataSetChanged.
	 */
	public HashMap<String, QueryInfoItem> sellStationInfoMapFilter = new HashMap<String, QueryInfoItem>();
	public String shiftInfo;
	EditText filterContent;
	static String TAG = "myself";
	SensorManager mSensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.query_info_act);
 		if (MainActivity.displayAnzhiAD) {
			new DisplayAnzhi(this);
		}
 		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Button back_to_lastButton = (Button) findViewById(R.id.back_btn);
		back_to_lastButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		});
		if (bundle != null) {
			category = bundle.getString("type");
			count = bundle.getString("count");
			chooseLng = bundle.getDouble("longitude");
			chooseLat = bundle.getDouble("latitude");
		} 
		// Both coordinates start at 0, and getDouble gives 0.0 for a missing extra, so a longitude
		// below 10 is treated as no position yet: the user sees a retry toast and no search
		// starts.
		if(chooseLng<10){
			Toast.makeText(this, "定位中,稍后再试...", Toast.LENGTH_SHORT)
			.show();
				}else{
				int currentPage = 0;
				// Searches by keyword only, with empty category and city. It asks for page 0 with
				// count hits per page, so count must be a decimal string; for example "20"
				// requests the first 20 hits.
				PoiSearch.Query query = new PoiSearch.Query(category, "", "");
				query.setPageSize(new Integer(count));
				query.setPageNum(currentPage);
				PoiSearch poiSearch = new PoiSearch(this, query);
				// Limits hits to a circle of radius 20000 around the chosen point; LatLonPoint
				// takes latitude first.
				poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(chooseLat,
							chooseLng), 20000));
				poiSearch.setOnPoiSearchListener(this);
				// Returns at once. Results arrive later in onPoiSearched, which hides this
				// progress bar, so progressBar is assigned only when a search is running.
				poiSearch.searchPOIAsyn();
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);
				}
		sellStationistview = (ListView) findViewById(R.id.stationList);
		sellStationistview.setOnItemClickListener(mLeftListOnItemClick);
		
		
		 // The saved compass type, "0" when unset, goes into the adapter's static field, so every
		 // adapter instance reads it.
		 mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				 SensorManager.SENSOR_DELAY_UI);
		 String compass_type = Util
					.getPreferences(this, "compass_type");
			if (compass_type == null) {
				compass_type = "0";
			}
			
			QueryInfoListAdapter.compassType = compass_type;
		 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}

	public void save(File filename, String content) throws Exception {
		FileOutputStream outStream = new FileOutputStream(filename, true);
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * Converts a distance label to kilometres. For example, "1.5 km" gives 1.5 and "800米" gives
	 * 0.8. Null, unit-less or unparsable text gives 0. A unit at index 0 is not recognised because
	 * indexOf must be positive.
	 */
	public double transDist(String distStr) {
		double result = 0;
		if (distStr == null) {
			return result;
		}
		try {
			// The kilometre check comes first because "km" also contains "m" and would otherwise
			// be read as metres.
			if (distStr.indexOf("km") > 0 || distStr.indexOf("公里") > 0
					|| distStr.indexOf("Km") > 0) {
				distStr = distStr.replace("公里", "");
				distStr = distStr.replace("km", "");
				distStr = distStr.replace("Km", "");
				distStr = distStr.replace(" ", "");
				result = new Double(distStr);

			}else  if (distStr.indexOf("m") > 0 || distStr.indexOf("M") > 0 || distStr.indexOf("米") > 0
					) {
				distStr = distStr.replace("米", "");
				distStr = distStr.replace("m", "");
				distStr = distStr.replace("M", "");
				distStr = distStr.replace(" ", "");
				result = new Double(distStr)/1000;

			}
		} catch (Exception e) {
		}

		return result;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SHARE_MENU_MMS, 0, "复制到粘贴板");
		menu.add(0, SHARE_MENU_MAIL, 0, "邮件发给好友");
		menu.add(0, ADJUST_COMPASS_MENU, 0, "校准罗盘");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Copies each filtered row as a numbered name, address and phone. Rows are fetched by the
		// keys "0" to size-1, which relies on sortMap having renumbered them; a missing key throws
		// and the copy is abandoned.
		case SHARE_MENU_MMS: {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			try {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < sellStationInfoMapFilter.size(); i++) {
					QueryInfoItem queryInfoItem = sellStationInfoMapFilter
							.get("" + i);
					String name = queryInfoItem.name;
					sb.append((i + 1) + " " + name);
					String infoStr = "地址:" + queryInfoItem.addr + "\n电话:"
							+ queryInfoItem.tel + "\n";
					sb.append(infoStr);
					sb.append("\n--------------------------------\n");
				}

				String mmsBody = new String(sb);
				 
				clip.setText(mmsBody); // 复制
				Toast.makeText(this, "信息已经成功复制到粘贴板",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();

			}

			break;
		}
		case SHARE_MENU_MAIL: {
			try {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < sellStationInfoMapFilter.size(); i++) {
					QueryInfoItem queryInfoItem = sellStationInfoMapFilter
							.get("" + i);
					String name = queryInfoItem.name;
					sb.append((i + 1) + " " + name);
					String infoStr = "地址:" + queryInfoItem.addr + "\n电话:"
							+ queryInfoItem.tel + "\n";
					sb.append(infoStr);
					sb.append("\n--------------------------------\n");
				}

				final String emailSubject = category + "/" + "查询结果";
				String emailBody = new String(sb);
				com.syvovan.train.tools.Mail.send(emailSubject, emailBody, this);

			} catch (Exception e) {
				e.printStackTrace();

			}

			break;
		}
		// Puts the unfiltered results back into the map the adapter already holds, then refreshes
		// the list.
		case FILTER_NO_MENU: {
			sellStationInfoMapFilter.clear();
			sellStationInfoMapFilter.putAll(sellStationInfoMap);
			querySellStationListAdapter.notifyDataSetChanged();
			break;

		}
		case ADJUST_COMPASS_MENU: {
			AlertDialog.Builder builderCompass = new AlertDialog.Builder(this);
			builderCompass.setIcon(R.drawable.icon);
			builderCompass.setTitle("校准罗盘");
			String compass_type = Util
					.getPreferences(this, "compass_type");
			// The stored type preselects a dialog entry; a missing or non-numeric preference falls
			// back to entry 0.
			int defaultValue;
			if (compass_type == null) {
				defaultValue = 0;
			} else {
				try {
					defaultValue = new Integer(compass_type);
				} catch (NumberFormatException e) {
					defaultValue = 0;
					e.printStackTrace();
				}
			}

			compass_type_temp = defaultValue;
			builderCompass.setSingleChoiceItems(R.array.compass_type,
					defaultValue, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// Maps the chosen row index to the matching entry of
							// compass_type_value, so the two arrays must match in length and
							// order.
							String timeFlagTempStr = getResources()
									.getStringArray(
											R.array.compass_type_value)[whichButton];
							compass_type_temp = new Integer(timeFlagTempStr);
						}

					});
			builderCompass.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// compass_type_temp starts at the preselected type, so pressing OK
							// without tapping an entry saves that type.
							QueryInfoListAdapter.compassType = compass_type_temp + "";

							Util.setPreferences(QueryInfoGaodeAct.this,
									"compass_type", compass_type_temp + "");
						}
					});
			builderCompass.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			Dialog dialogCompass = builderCompass.create();
			dialogCompass.show();

			break;

		}
		default:
			break;

		}
		return true;
	}

	int compass_type_temp = 1;
	public static Location locationOK = null;

	public boolean doneData = false;

	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {


			// Marks the tapped row so getView paints it blue, then forces a redraw.
			querySellStationListAdapter.setSelectItem(position);

			querySellStationListAdapter.notifyDataSetInvalidated();
			querySellStationListAdapter.notifyDataSetChanged();

			QueryInfoItem im = sellStationInfoMapFilter.get("" + position);
			if (im != null) {
				try {
					String downUrlStr = im.link;
					 
					// Only links longer than 20 characters are opened. A null link, or a device
					// with no handler, raises a RuntimeException, which the catch below swallows.
					if (downUrlStr.length() > 20) {
						Uri uriDown = Uri.parse(downUrlStr);
						
					
						Log.d(TAG, "downUrlStr:" + downUrlStr);
						Intent downIntent = new Intent(Intent.ACTION_VIEW,
								uriDown);
						startActivity(downIntent);
						Toast.makeText(QueryInfoGaodeAct.this,
								"查看"+im.name+"详细信息", Toast.LENGTH_SHORT)
								.show();
					}
					
				} catch (RuntimeException e) {
				 
					e.printStackTrace();
					
				}
			}
		}
	};

	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	class MyCompare implements Comparator {

		public int compare(Object o1, Object o2) {

			QueryInfoItem v1 = (QueryInfoItem) o1;

			QueryInfoItem v2 = (QueryInfoItem) o2;

			// Never returns 0, so the TreeMap in sortMap keeps two items with equal distance
			// instead of merging them.
			return v1.dist > v2.dist ? 1 : -1;

		}

	}

	double chooseLng=0;
	double chooseLat=0;

	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// Code 0 is handled as success. For any other code the list is left unchanged and only the
		// progress bar is hidden.
		if (rCode == 0 && poiResult != null) {

			if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
				
				List<PoiItem> poiItems = poiResult.getPois();// 取得得到poiitems
																// 有分页数据
				 
				
				int i = 0;
				for (Iterator iter = poiItems.iterator(); iter.hasNext();) { 
					try {
						PoiItem poiItem = (PoiItem) iter.next();
						QueryInfoItem im = new QueryInfoItem();
						 
						im.name = poiItem.getTitle();
						im.addr = poiItem.getAdName();
						im.tel = poiItem.getTel();
						// A hit without a phone gets an empty one.
						im.tel = im.tel == null ? "" : im.tel.replace("\"", "");
						 
						im.guid = poiItem.getPoiId();

						int dist = poiItem.getDistance();
						 
						// Above 1000 the label is in kilometres to one decimal, e.g. 2345 becomes
						// "2.3公里". At 1000 and below it stays in metres, e.g. 800 becomes "800米".
						if (dist > 1000) {
							im.distStr = String.format("%.1f",
									dist / 1000.0)
									+ "公里";
						} else {
							im.distStr = dist + "米";
						}
						im.dist = poiItem.getDistance();
						im.link = poiItem.getWebsite();
						LatLonPoint point = poiItem.getLatLonPoint();
						im.lng = point.getLongitude()+"";
						im.lat = point.getLatitude()+"";
						
						// GpsUtil takes MainActivity.location as the origin to compute orient and
						// distance. If that location is null, the call throws and the catch drops
						// the item.
						GpsUtil gpsUtil=new GpsUtil(MainActivity.location.getLongitude(), MainActivity.location.getLatitude(), new Double(im.lng), new Double(im.lat));
						gpsUtil.LongLatToXY();
						
						im.orient=gpsUtil.orient;
						
						Log.d(TAG, "im.orient:" + im.orient+" im.lng:"+im.lng+" MainActivity lat:"+MainActivity.location.getLatitude());
						im.dist2=gpsUtil.distance;
						 
						// Keys here start at "-1" and skip the numbers of dropped items. sortMap
						// rebuilds them as the dense run "0" to "n-1" that the adapter and the
						// menu lookups need.
						sellStationInfoMap.put((i - 1) + "", im);

					} catch (Exception e) {
						e.printStackTrace();
					}
					i++;
				}
				sellStationInfoMap = sortMap(sellStationInfoMap);
				 
				 if(sellStationInfoMap.size()>1){
					 doneData = true;
				 }
				
				// A fresh adapter is bound to the same refilled map on every result.
				sellStationInfoMapFilter.clear();
				sellStationInfoMapFilter.putAll(sellStationInfoMap);

					querySellStationListAdapter = new QueryInfoListAdapter(
							this, sellStationInfoMapFilter);
					sellStationistview
							.setAdapter(querySellStationListAdapter);
				 

			}
		}

		progressBar.setVisibility(View.GONE);

	}
	
	/**
	 * Orders the items by ascending dist and renumbers them from "0"; the TreeMap keyed by item
	 * does the sorting and its string values are unused. For dists 500, 120 and 900, the result
	 * maps "0" to 120, "1" to 500 and "2" to 900.
	 */
	public HashMap sortMap(HashMap inMap){
		
		TreeMap tm=new TreeMap<QueryInfoItem, String>(new MyCompare());
		QueryInfoItem v;
		HashMap outMap=new HashMap<String, QueryInfoItem>();
		//把map导入到TreeMap
		Set inMapSet=inMap.entrySet();
		Map.Entry me;
		Iterator iter;
		int size=0;
		for(iter=inMapSet.iterator();iter.hasNext();){
			me=(Map.Entry) iter.next();
			v=(QueryInfoItem) me.getValue();
			tm.put(v, ""+size);
			size++;
		}
		
		Set tmSet=tm.entrySet();
 
		size=0;
		for(iter=tmSet.iterator();iter.hasNext();){
			me=(Map.Entry) iter.next();
			v=(QueryInfoItem) me.getKey();
			outMap.put(size+"", v);
			size++;
		}
		return outMap;
	} 

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// 设备倾斜过大时不更新方向
			if (!(Math.abs(event.values[1]) > 12) && !(Math.abs(event.values[2]) > 12)) {
				float degree = event.values[0];
				// The adapter is null until results are bound. Once bound, every row redraws with
				// the new heading.
				if (querySellStationListAdapter != null) {
					querySellStationListAdapter.compassDegree = degree;
					querySellStationListAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	
}
