/*
 * Shows a list of trains passing a station, one row per entry of a map keyed by the row position
 * as a decimal string ("0", "1", ...). For each row, getView splits the entry's raw data string
 * into cells, fills the entry's name, station and time fields from fixed cell indexes, and builds
 * two text lines. The row at selectItem is painted blue. Each row's image button opens an SMS
 * draft holding both lines. The Context passed in must be an Activity, because getView casts it to
 * one to get a layout inflater.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.train.bean.PassTrainInfo;

import java.util.HashMap;

public class PassTrainListAdapter extends BaseAdapter {
	String TAG = "myself";
	HashMap<String,PassTrainInfo> passTrainInfoMap;
	Context mContext = null;
	 /**
	  * -1 matches no row, since positions start at 0, so no row is highlighted until setSelectItem
	  * is called.
	  */
	 private int selectItem = -1;  
	
	public PassTrainListAdapter(Context context,HashMap<String,PassTrainInfo> infoMap){
		passTrainInfoMap = infoMap; 
		mContext = context;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (passTrainInfoMap == null){
			count = 0;
		}else{
			count = passTrainInfoMap.size();
		}
		Log.d(TAG, "passTrainInfoMap.size:"+count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Looks the row up by its position as a string, so a map whose keys are not "0".."n-1"
		// yields null here.
		return passTrainInfoMap.get(""+position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {        
        this.selectItem = selectItem;    
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView;  
        ViewHolder holder;  
        if (convertView != null){
        	// A recycled row already carries its ViewHolder as its tag, so findViewById is only
        	// run when a row is first inflated.
        	holder = (ViewHolder) convertView.getTag();  
        	newView = convertView;  
        }else{
        	newView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pass_train_listitem, null);  
        	holder = new ViewHolder();  
        	holder.textviewTrainId = (TextView) newView.findViewById(R.id.textviewTrainId);
        	holder.textviewTrainName = (TextView) newView.findViewById(R.id.textviewTrainName);
        	holder.iv = (ImageView) newView.findViewById(R.id.copy_button);  
        	newView.setTag(holder);     
        }
        PassTrainInfo passTrainInfo = passTrainInfoMap.get(""+position);
		String passTrainRouteStr = "";
		// Splitting on the inner delimiter leaves the first cell with a leading "<cell>" and the
		// last with a trailing "</cell>". This code reads cells 1 to 9, so fewer than ten cells
		// throws ArrayIndexOutOfBoundsException.
		String [] arrStartStop = passTrainInfo.data.split("</cell><cell>");
		arrStartStop[1] = arrStartStop[1].replace("<![CDATA[ ","");
		// Turning '^' into '~' lets one split serve both parts. For example, "<![CDATA[
		// K123^link]]>" gives the name "K123" and, after "]]>" is removed, the URL "link".
		arrStartStop[1] = arrStartStop[1].replace("^","~");
		passTrainInfo.trainName = arrStartStop[1].split("~")[0];
		passTrainInfo.trainNameUrl = arrStartStop[1].split("~")[1];
		passTrainInfo.trainNameUrl = passTrainInfo.trainNameUrl.replace("]]>","");
		arrStartStop[3] = arrStartStop[3].replace("^","~");
		arrStartStop[3] = arrStartStop[3].replace("<![CDATA[ ","");
		passTrainInfo.trainStartStation = arrStartStop[3].split("~")[0];
		passTrainRouteStr += " 始发:" + passTrainInfo.trainStartStation;
		passTrainInfo.trainStartTime = arrStartStop[4];
		passTrainRouteStr += " 始发时:" + passTrainInfo.trainStartTime;
		
		arrStartStop[5] = arrStartStop[5].replace("^","~");
		arrStartStop[5] = arrStartStop[5].replace("<![CDATA[ ","");
		passTrainInfo.trainEndStation = arrStartStop[5].split("~")[0];
		
		passTrainRouteStr += " 终到:" + passTrainInfo.trainEndStation;
		
		// Cell 6 is shown after the "end time" label.
		passTrainInfo.trainStartTime = arrStartStop[6];
		passTrainRouteStr += " 终到时:" + passTrainInfo.trainStartTime;
		
		// The last cell still carries the closing "</cell>" that the split did not consume.
		arrStartStop[9] =arrStartStop[9].replace("</cell>","");
		passTrainInfo.trainInTime = arrStartStop[9];
		
		// Rows are numbered from 1 for display: position 0 shows as "1 K123".
		String passTrainInfoStr = "" + (position+1) + " " + passTrainInfo.trainName;
		
		// "----" marks a missing time at this station, so that label is left out.
		if(!passTrainInfo.trainInTime.equals("----")){
			passTrainInfoStr += " 本站到时:"+passTrainInfo.trainInTime;
		}
		
		passTrainInfo.trainOutTime = arrStartStop[8];
		if(!passTrainInfo.trainOutTime.equals("----")){
			passTrainInfoStr += " 本站发时:"+passTrainInfo.trainOutTime;
		}
		
		holder.textviewTrainId.setText(passTrainInfoStr);
		holder.textviewTrainName.setText(passTrainRouteStr);
		if(position == selectItem){  
            newView.setBackgroundColor(Color.BLUE);  
        }else{
            newView.setBackgroundColor(Color.TRANSPARENT);  
        }
		
		// A new listener is attached on every bind, so a recycled row sends its current row's text
		// and not that of the row it last showed.
		holder.iv.setOnClickListener(new ImageOnClickListener(mContext, passTrainInfoStr + "\n" + passTrainRouteStr));

		return newView;
	}
	
	class ImageOnClickListener implements OnClickListener {  
		Context mContext;
		String content;
		public ImageOnClickListener(Context con,String show) {  
			content = show;
			mContext = con;
			
        }		       
        @Override
        public void onClick(View v) {  
           // "smsto:" with no recipient opens an SMS compose screen where the user picks the
           // recipient. The text goes in the "sms_body" extra.
           Uri smsToUri = Uri.parse("smsto:");  
           Intent mIntent = new Intent( Intent.ACTION_SENDTO, smsToUri );  
           mIntent.putExtra( "sms_body", content);  
           mContext.startActivity( mIntent );  
        }  
    }  
	
	/**
	 * Holds a row's child views in the row's tag so rebinding skips the view lookups.
	 */
	public final class ViewHolder {  
        public TextView textviewTrainId;  
        public TextView textviewTrainName;  
        public ImageView iv;  
    }
	
}
