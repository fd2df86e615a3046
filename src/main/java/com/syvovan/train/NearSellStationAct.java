/*
 * Lists ticket sale points near a coordinate in order of distance, searching again when the
 * position or radius changes, and feeds compass headings from the orientation sensor to the list
 * adapter. onCreate takes coordinates and the server address from the intent and calls startFind,
 * whose background request answers mHandler with what 1 or -100; on success analyData parses the
 * text into the sorted set and puts a new adapter on the list. ProbeLocationThread sends what 2
 * when the shared location moves, which reruns startFind. The options menu copies or mails the
 * results, changes the radius and saves the compass type.
 */
package com.syvovan.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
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

import com.syvovan.train.bean.SellStationInfo;
import com.syvovan.train.tools.DesUtils;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;
import com.syvovan.train.tools.SendDataThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class NearSellStationAct extends Activity implements SensorEventListener{
	private static final int ADJUST_COMPASS_MENU = 4;
	private static final int ADJUST_RADIUS_MENU = 3;
	private static final int FILTER_MENU = 2;
	private static final int	SHARE_MENU_MAIL=1;
	private static final int	SHARE_MENU_MMS=0;
	ListView sellStationistview;
	EditText  filterContent;
	NearSellStationListAdapter  nearSellStationListAdapter; 
	/**
	 * Holds only the path until onCreate prefixes it with pref; from then on every search,
	 * including those from the location thread and the radius dialog, reuses the full address.
	 */
	String  queryUrl ="/near/near.jsp";
	double  lng = 118.0;
	double  lat = 32.0;
	String pref = "http://203.0.113.10";
	/**
	 * Search radius sent with each query and shown in the mail subject as kilometres; starts at
	 * 50.
	 */
	double scope = 50;
	double scope_temp = 5;  //记忆功能：暂时记录当前的查询的半径，为了保存
	int compass_type_temp = 1; //记忆功能：暂时记录当前的罗盘形状，为了保存
	SensorManager mSensorManager;
    public  String shiftInfo;
	/**
	 * Kept in ascending distance order by MyComparator; getItem reaches entries by walking it, so
	 * list positions follow that order.
	 */
	public TreeSet<SellStationInfo> sellStationInfoMapFilter = new TreeSet<SellStationInfo>(new MyComparator()); //用于显示的列表，其中包括过滤过的列表
	ProgressBar progressBar; //查询过程中显示等待时间
	ProbeLocationThread probeLocationThread; //探测位置变化的线程，在onDestroy中停止
	
	/**
	 * Builds both a plain "lng=..&lat=..&scope=.." body and an encrypted query string; for lng
	 * 118.0, lat 32.0 and scope 50 the text encrypted is "LLS=118.0,32.0,50.0". If encryption
	 * throws, that plain text is appended instead. The reply arrives at mHandler as what 1, and
	 * the handler hides the progress bar shown here on what 1 or -100.
	 */
	public void startFind(String queryUrlIn,double lng,double lat,double scope){	
		String postdata = "lng="+ lng +"&lat="+lat+"&scope="+scope;
        String postdata2 = "LLS="+ lng +","+lat+","+scope;
        try {
			DesUtils  desUtils  = new DesUtils("YOUR_DES_KEY");
			postdata2 = desUtils.encrypt(postdata2);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		queryUrlIn = queryUrlIn + "?" + postdata2;
		SendDataThread getDataThread = new SendDataThread(queryUrlIn,"GET",postdata, mHandler,1);
		Log.d(TAG, queryUrl);
		Log.d(TAG,postdata);
		getDataThread.start();
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	static String TAG = "myself";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_sell_station_act);
		if (MainActivity.displayAnzhiAD){
			DisplayAnzhi displayAnzhi = new DisplayAnzhi(this);
		}
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the search uses the default coordinates and address held in the fields.
        if (bundle!=null){
        	lng = bundle.getDouble("lng");
        	lat = bundle.getDouble("lat");
        	pref= bundle.getString("pref");
        }
        queryUrl = pref + queryUrl;
        // The search starts before the list view is looked up below; this works because the reply
        // is handled on the main thread, which only happens after onCreate returns.
        startFind(queryUrl,lng,lat,scope);
		 Button  back_to_last= (Button)findViewById(R.id.back_to_last);
		 back_to_last.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {		
				NearSellStationAct.this.finish();
			}
		});
		 
		 Button  backtoMainButton= (Button)findViewById(R.id.main_menu);
		 backtoMainButton.setOnClickListener(new View.OnClickListener() {			
			 public void onClick(View v) {
					Intent intent = new Intent(NearSellStationAct.this,
							MainActivity.class);
					NearSellStationAct.this.startActivity(intent);
					NearSellStationAct.this.finish();
				}
			});
		sellStationistview = (ListView)findViewById(R.id.stationList);
		sellStationistview.setOnItemClickListener(mLeftListOnItemClick);
		
		//////////////////////////////////////////////////罗盘部分 begin
		//获得一个Sensor引用
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		//注册方向传感器，按UI频率更新
		mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_UI);
		//////////////////////////////////////////////////罗盘部分 end
		
		probeLocationThread = new ProbeLocationThread(mHandler, 2);
		probeLocationThread.start();
		
		//read configuration file
		String compass_type = Util.getPreferences(this, "compass_type");
		if (compass_type==null){
			compass_type= "0";
			
		}
		// Static setting read by the list adapter; a missing preference falls back to type "0".
		NearSellStationListAdapter.compassType = compass_type;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止罗盘和位置探测
		mSensorManager.unregisterListener(this);
		// Interrupting wakes the thread from its sleep, and its catch block then returns.
		probeLocationThread.interrupt();
	}
	
	/**
	 * Walks the sorted set from its start, so it costs up to i steps; returns null when i is
	 * negative or not less than the set size.
	 */
	public SellStationInfo getItem(int i){
		int count = 0;
		SellStationInfo sellStationInfo = null;		
	    Iterator<SellStationInfo> iter = sellStationInfoMapFilter.iterator();   
	    while (iter.hasNext()) {   
	        sellStationInfo=iter.next();   
		    if (count==i){	    	
		    	return sellStationInfo;
		    }
	     count++;
	    }  
	    return null;
	}
	
	public  void	save(File	filename,String	content)	throws	Exception	{
		// The true flag appends to an existing file rather than replacing it; bytes use the
		// platform default charset.
		FileOutputStream	outStream	=	new	FileOutputStream(filename,true);
		outStream.write(content.getBytes());		
		outStream.close();
	}	
	
	// 解析简单格式的文件，如： 分隔线，地点名称，地址，首末班车，坐标，还有其他。
	public void	analyData(String data){
		// Records are split on "<hr/>" and fields on "~`"; fields 2 to 7 are name, address, hours,
		// "lng,lat", distance and direction, while fields 0 and 1 are ignored. Clearing first
		// makes each reply replace the last. A record with too few fields throws, which ends the
		// loop but keeps records already added, and the adapter below is still built.
		sellStationInfoMapFilter.clear();
		Log.d(TAG,"data:"+data);		
    	try {
			String[] lines		=	data.split("<hr/>");
			/////////////////////////如果地点是空，则退出
			if (lines.length==0){
				// Reached only when the text consists solely of separators; an empty string still
				// gives one empty record. Returning here leaves the list view's adapter as it was.
				return;
			}
			Log.d(TAG,"lines:"+lines.length);
			for (int i = 0;i<lines.length;i++){
				String[] colums = lines[i].split("~`");
				SellStationInfo sellStationInfo = new SellStationInfo();
				sellStationInfo.id = "" + i;
				sellStationInfo.name = colums[2];
				sellStationInfo.addr = colums[3];
				sellStationInfo.workTime = colums[4];
				Log.d(TAG,"workTime:"+colums[4]);
				sellStationInfo.lngLat = colums[5]; //经度纬度
				Log.d(TAG,"lngLat:"+colums[5]);
				//转为 纬度,经度 的格式
				String[] lngLat = sellStationInfo.lngLat.split(",");
				// For "118.1,32.2" this gives "32.2,118.1", the latitude-first order the map link
				// takes.
				String locationstr = lngLat[1]+","+lngLat[0];
				sellStationInfo.mapUrl = "http://m.amap.com/#!poi!!q=" + locationstr;
				sellStationInfo.distance = colums[6]; //距离
				Log.d(TAG,"distinct:"+colums[6]);
				sellStationInfo.orient = colums[7];  //方向
				Log.d(TAG,"orient:"+colums[7]);
				sellStationInfoMapFilter.add(sellStationInfo);
				Log.d(TAG,"i:"+i);
			}	
			Log.d(TAG,"lines:"+lines.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 生成适配器
		nearSellStationListAdapter = new  NearSellStationListAdapter(this, sellStationInfoMapFilter);
		// 添加并且显示
		sellStationistview.setAdapter(nearSellStationListAdapter);		
	}
	
	private Handler mHandler = new Handler() { // 在主线程里更新UI。
		public void handleMessage(Message msg) {
			try {
				String returnStr;
				switch (msg.what) {
				// Failure only hides the progress bar and shows a toast; the old list stays.
				case -100:// 失败					
					progressBar.setVisibility(View.GONE);
					Toast.makeText(NearSellStationAct.this, "查询失败，请再试一遍。", Toast.LENGTH_LONG).show();
					break;					  
				
				case 1: //成功的消息
					returnStr = (String) msg.obj;
					progressBar.setVisibility(View.GONE);
					Log.d(TAG, "returnStr:" + returnStr );
					analyData(returnStr);
					break;
				case 2: //位置变化的消息
					Location newLocation = (Location) msg.obj;
					// Stored before searching so the location thread compares its next reading
					// with these coordinates.
					lng = newLocation.getLongitude();
					lat = newLocation.getLatitude();
					startFind(queryUrl,newLocation.getLongitude(), newLocation.getLatitude(),scope);
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	//list box上加相应的效果：鼠标移过，选中等等。
	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position = 0,1,2,3 指选中的item的顺序
			nearSellStationListAdapter.setSelectItem(position);
			// Redraws the rows so the new highlight shows.
			nearSellStationListAdapter.notifyDataSetInvalidated();

			SellStationInfo sellStationInfo = getItem(position);
			if (sellStationInfo!=null){
				Toast.makeText(NearSellStationAct.this, "查看" + sellStationInfo.name + "位置信息", Toast.LENGTH_SHORT).show();
				// Coordinates go to the map screen as strings: field 0 as lng, field 1 as lat.
				String[] lngLat = sellStationInfo.lngLat.split(",");
				try {  
				    Intent hotle_intent = new Intent(NearSellStationAct.this,GaodeMapView.class);
				    hotle_intent.putExtra("lat",lngLat[1]);
				    hotle_intent.putExtra("lng",lngLat[0]);
					Bundle bundle = new Bundle();
					hotle_intent.putExtras(bundle);
					startActivity(hotle_intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SHARE_MENU_MMS, 0, "复制到粘贴板");
		menu.add(0, SHARE_MENU_MAIL, 0, "邮件发给好友");
		menu.add(0, ADJUST_RADIUS_MENU, 0, "查找半径");
		menu.add(0, ADJUST_COMPASS_MENU, 0, "校准罗盘");
		return true;//如果你自己定制的选项菜单功能已经完成则必须将该方法返回值改为true
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  		
		switch (item.getItemId()) {
		
			case ADJUST_COMPASS_MENU:
				
				AlertDialog.Builder builderCompass = new AlertDialog.Builder(this);
				builderCompass.setIcon(R.drawable.icon);
				builderCompass.setTitle("校准罗盘");
				// The stored type is used directly as the preselected item's index; an unparsable
				// value is logged and index 0 is kept.
				int defaultValue = 0;  //默认的罗盘类型。
				String compass_type = Util.getPreferences(this, "compass_type");
				if (compass_type==null){
					//当前的配置没有值，使用默认值。
				}else{
					try {
						defaultValue = new Integer(compass_type);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
				}
				compass_type_temp = defaultValue; //不点选就确定时，保存预选的类型
				builderCompass.setSingleChoiceItems(R.array.compass_type,defaultValue, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The saved value comes from the parallel value array at the
								// tapped position, not from the position itself.
								String 	compassTypeStr = getResources().getStringArray(R.array.compass_type_value)[which];
								compass_type_temp = new Integer(compassTypeStr);
							}
				});
				builderCompass.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Applied both to the adapter's static setting, used at its next
								// redraw, and to preferences for later visits.
								NearSellStationListAdapter.compassType = ""+ compass_type_temp;
								Util.setPreferences(NearSellStationAct.this, "compass_type", "" + compass_type_temp);
							}
				});
				builderCompass.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
					
							}
				});
			
				builderCompass.create().show();
				
				break;
			// Each station becomes a block of its 1-based index and name, then address and hours
			// text and a dashed separator, in distance order.
			case SHARE_MENU_MMS:
				try{
					 ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
					StringBuffer sb = new StringBuffer();
					// getItem walks the set from its start on every pass, so this loop grows with
					// the square of the count.
					for(int i=0;i<sellStationInfoMapFilter.size();i++){
						SellStationInfo sellStationInfo= getItem(i);
						sb.append((i+1)+" "+sellStationInfo.name);
						String infoStr = "地址:"+ sellStationInfo.addr + "\n营业时间:" +sellStationInfo.workTime  + "\n";
						sb.append(infoStr);
						sb.append("\n--------------------------------\n");
					}
					String mmsBody = new String(sb); 
					clip.setText (mmsBody );
					Toast.makeText(this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();
				}catch(Exception e){
					
				}
				break;
			case  SHARE_MENU_MAIL:
				//通过邮件发送查询结果
				try {
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<sellStationInfoMapFilter.size();i++){
					SellStationInfo sellStationInfo= getItem(i);
					sb.append((i+1)+" "+sellStationInfo.name);
					String infoStr = "地址:"+ sellStationInfo.addr + "\n营业时间:" +sellStationInfo.workTime  + "\n";
					sb.append(infoStr);
					sb.append("\n--------------------------------\n");
				}
				String emailSubject = "距离"+scope+"公里售票点查询结果";				
				String emailBody = new String(sb); 
				Mail.send(emailSubject, emailBody, this);
				
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case  ADJUST_RADIUS_MENU:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("设置查找订票点半径");
				// Item 2 is shown as checked, but scope_temp only changes when an item is tapped;
				// confirming without tapping applies its last value, initially 5.
				builder.setSingleChoiceItems(R.array.find_radius,	2,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String 	scopeStr = getResources().getStringArray(R.array.find_radius_value)[which];
								scope_temp = new Double(scopeStr);
							}
					});
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								scope = scope_temp;
								// The new radius triggers a fresh search at the last known
								// coordinates.
								startFind(queryUrl,lng,lat,scope);
							}
					});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
					
							}
				});
				builder.create().show();				
				break;
			default:
				break;
		}

		// True is returned for every item, handled or not.
		return true;
	}

	
	/////////////////////////////////////////////////////////////////////////////////begin罗盘代码
	private int countSensor = 0;
	/* 精度发生变化时 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/* sensor的值发生变化时 */
	public void onSensorChanged(SensorEvent event) {
		/* 因为一个sensor可能提供多个参数，所以要取得event的种类 */
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION: /* 这个sensor提供的是方向值所以用这个case */

			// values[1] and values[2] are pitch and roll in degrees; a pitch of 15, for example,
			// skips this reading and leaves the last heading in place.
			if (Math.abs(event.values[1]) > 12
					|| Math.abs(event.values[2]) > 12) {
				return; /* 设备倾斜过大时不更新罗盘 */
			}
			// values[0] is the azimuth; each accepted reading redraws the list with the new
			// heading.
			float degree = event.values[0];
			if (nearSellStationListAdapter!=null){
				nearSellStationListAdapter.compassDegree = degree;
				nearSellStationListAdapter.notifyDataSetChanged();
			}
			break;
	}
	}
	
	/**
	 * Polls the shared MainActivity.location every two minutes and asks the activity for a new
	 * search only when the position differs from lng and lat.
	 */
	public class ProbeLocationThread extends Thread {

		Handler mProbeHandler;
		int what;

		public ProbeLocationThread(Handler mHandlerIn,int what) {
			mProbeHandler = mHandlerIn;
			this.what = what;
		}
		@Override
		public void run() {
			
			while (true) {
				//探测间隔时间，2分钟
				try {
					// 2 * 60 * 1000 = 120000 ms.
					Thread.sleep(2 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return; //界面关闭时结束
				}
				 Location newLocation = MainActivity.location;
				 
				 if (newLocation!=null){
					 // Exact double comparison: any change in either coordinate, however small,
					 // triggers a search; a null location is skipped.
					 if ((newLocation.getLongitude() == lng && newLocation.getLatitude() == lat)) { //新的经纬度，和老的经纬度一致时，就取消查询
						 Log.d(TAG, "Location no  change");
						 continue;
					 }else{
						 Message message = new Message();
						 message.what = what;
						 message.obj = newLocation;
						 // Sent to the activity's handler so the search and list update run on the
						 // main thread.
						 mHandler.sendMessage(message);
						 Log.d(TAG, "Location  change");
					 }
				 }
			}
		}
	}
	///////////////////////////////////////////////////罗盘代码结束
	
	
	class MyComparator implements Comparator {

		/**
		 * Sorts by distance parsed as a number, ascending: "0.8" comes before "1.5". Equal
		 * distances give 1, never 0, so the TreeSet keeps both entries with the newer after; an
		 * unparsable distance returns -1.
		 */
		public int compare(Object o1, Object o2) {
			try {
				SellStationInfo emp1 = (SellStationInfo) o1;
				SellStationInfo emp2 = (SellStationInfo) o2;
				
				double d1 = new Double(emp1.distance);
				double d2 = new Double(emp2.distance);
				return (d1 > d2 || d1 == d2 ? 1 : -1);
			} catch (Exception e) {
				Log.e(TAG, ""+e);
				e.printStackTrace();
				return -1;
			}
		}
	}
}
