/*
 * Shows a list of downloadable apps as name and link pairs, first from the cached or built-in text
 * and then from a server reply. onCreate renders the cached text, then getMoreInfo starts a
 * background request whose reply reaches mHandler on the main thread. The handler passes the reply
 * to displayMore, which refills the static MyAppsListAdapter.urls list, saves the text under
 * "more_info" and refreshes the adapter, so the next visit starts from the newest reply.
 */
package com.syvovan.train;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

////////////////////////////////////////////
////展示并安装自己开发的应用。
////////////////////////////////////////////
public class MyAppsPage extends ListActivity{
	MyAppsListAdapter adapter;
	ArrayList urls = new ArrayList();
	String pref = "http://203.0.113.10";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_appps_page);
		// Must run before the built-in list is parsed, because displayMore prefixes every relative
		// path with pref.
		pref = getPref();
		String	urlData = "全国火车票实时查询,/TrainQuery/TrainQuery.apk\r\n";
		urlData += "发短信跟踪位置,/trace/Trace.apk\r\n";
		urlData += "口吹风车、抖空竹,/windmill/Windmill.apk\r\n";
		// The built-in text is used only when nothing was ever cached; each record is "name,path"
		// ended by CRLF.
		String oldVaules = Util.getPreferences(this, "more_info");
		if (oldVaules ==null){
			oldVaules = urlData;
		}
		displayMore(oldVaules); //显示缓存的数据
		getMoreInfo(); //显示最新的网络数据，并缓存
		 Button  back_to_last= (Button)findViewById(R.id.back_to_last);
		 back_to_last.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				MyAppsPage.this.finish();
			}
		});
	}
	
	private String getPref(){//获取当前的设置下访问网络的地址，是传递过来的，还是已经设定的默认地址
		String result = MainActivity.pref;
		if (result==null){
			result = "http://203.0.113.10";
		}
		// Whichever address is chosen is also stored under "myquery_pref".
		Util.setPreferences(this, "myquery_pref", result);
		return result;
	}
	
	public String getMoreInfo() {
		try{
			String app_name = getString(R.string.app_name);
			String url = pref + "/gps/more/more.jsp";
			String postData = "app_name="+app_name;  //将name传给服务器端
			// The reply comes back to mHandler with what 102; this method returns "" at once,
			// before any reply exists.
			Version.SendDataThread sendDataThread = new Version.SendDataThread(url, "GET", postData, mHandler, 102);
			sendDataThread.start();
		}catch(Exception e){
		}
		return  "";
	}
	
	private Handler mHandler = new Handler() { // 在主线程里更新UI。        
		public void handleMessage(Message msg) {  
			try{
				switch (msg.what) {
				case 102:
					String moreInfo = (String)msg.obj;
					Log.d("myself", moreInfo);
					displayMore(moreInfo);
						break;
				}     
			}catch(Exception e){}
		}
	};
	
	
	public  void displayMore(String data){  //显示更多信息的程序
		try{
			String[] lines = data.split("\r\n");	
			if (lines!=null){
				// Parsed in full first: a reply with a bad line changes neither the list nor the cache.
				ArrayList<SPUrl> parsed = new ArrayList<SPUrl>();
				for(int i=0;i<lines.length;i++){
					String[] unit = lines[i].split(",");
					// The link is pref followed by the text after the comma; a line with no comma
					// throws here and ends the parse.
					SPUrl spUrl = new SPUrl(unit[0], pref + unit[1]);
					parsed.add(spUrl);
				}
				MyAppsListAdapter.urls.clear();
				MyAppsListAdapter.urls.addAll(parsed);
				Util.setPreferences(this, "more_info", data);
			}
			if (adapter==null){
				adapter = new MyAppsListAdapter(this);
				this.setListAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
