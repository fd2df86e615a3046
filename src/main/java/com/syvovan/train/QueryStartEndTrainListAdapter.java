/*
 * Backs a list of train results held in a map keyed by each row's position as a decimal string.
 * Android asks getCount for the row count and getView for each row. getView fills a reused or
 * newly inflated row through a ViewHolder, using labels that depend on whether the record's type
 * is "leftTicket" or "starEndTrain". The row chosen with setSelectItem is painted blue. Each row's
 * image button opens the SMS composer with that row's text filled in.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.train.bean.StartEndTrainInfo;

import java.util.HashMap;

public class QueryStartEndTrainListAdapter extends BaseAdapter {
	String TAG ="myself";
	Context mContext;
	/**
	 * The value -1 matches no row, because positions start at 0, so no row is highlighted at
	 * first.
	 */
	private int selectItem = -1;
	
	/**
	 * getCount uses the map's size, so rows can only be found if the keys run "0" to "size-1" with
	 * no gaps.
	 */
	HashMap<String, StartEndTrainInfo> startEndTrainInfoMap;

	public QueryStartEndTrainListAdapter(Context context,HashMap<String, StartEndTrainInfo> startEndTrainInfoMap)
	{
		this.startEndTrainInfoMap = startEndTrainInfoMap;
		mContext = context;
	}


	/**
	 * A null map gives zero rows, so the list shows empty instead of failing.
	 */
	public int getCount() {
		int len;
		if (startEndTrainInfoMap == null)
			len = 0;
		else
			len = startEndTrainInfoMap.size();
				
		Log.d(TAG, "startEndTrainInfoMap.size:" + len);
				
		return len;
	}

	/**
	 * The position is turned into a string key, so position 3 reads the entry "3".
	 */
	public Object getItem(int position) {
		return startEndTrainInfoMap.get(""+position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only the index is stored here; the highlight appears the next time getView draws rows.
	 */
	public void setSelectItem(int selectItem) {  
        this.selectItem = selectItem;  
    }

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View child = convertView;
		
		// A recycled row already has its holder in its tag, so inflation and the view lookups are
		// skipped.
		if(child != null)
		{
			holder = (ViewHolder)child.getTag();
		}else{
			// The context is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			child = inflater.inflate(R.layout.query_shift_listitem, null);
	
			holder = new ViewHolder();
			holder.textviewStationId = (TextView) child.findViewById(R.id.textviewStationId);
			holder.textviewStationName = (TextView) child.findViewById(R.id.textviewStationName);
			holder.iv = (ImageView) child.findViewById(R.id.copy_button);
			
			child.setTag(holder);
		}
		
		StartEndTrainInfo startEndTrainInfo = startEndTrainInfoMap.get(String.valueOf(position));
		
		String isFirstTrain = "";
		// Only "leftTicket" rows marked "isFirst" get the first-train tag.
		if (startEndTrainInfo.type.equals("leftTicket") && startEndTrainInfo.trainGrade.equals("isFirst"))
			isFirstTrain = "(始发车)";
			
		
		String textviewStationIdStr = 
			startEndTrainInfo.trainName + isFirstTrain+ 
			" 发站:" + startEndTrainInfo.trainStartStation +
			" 到站:" + startEndTrainInfo.trainEndStation.trim();
		holder.textviewStationId.setText(""+(position+1) + " " + textviewStationIdStr);
		
		String startEndTrainInfoStr = "";
		
		startEndTrainInfoStr = startEndTrainInfoStr + 
			" 发时:" + startEndTrainInfo.trainStartTime +
			" 到时:" + startEndTrainInfo.trainEndTime + "\n";
		
		// Only "starEndTrain" rows add a second line with the train's original origin and final
		// station.
		if (startEndTrainInfo.type.equals("starEndTrain"))		
			startEndTrainInfoStr = startEndTrainInfoStr + 
				" 始发站:" + startEndTrainInfo.orgTrainStartStation +
				" 终到站:" + startEndTrainInfo.orgTrainEndStation + "\n";
		
		if (startEndTrainInfo.type.equals("starEndTrain"))		
		 startEndTrainInfoStr = startEndTrainInfoStr + " 始站到本站票价:";
		else if (startEndTrainInfo.type.equals("leftTicket"))
		 startEndTrainInfoStr = startEndTrainInfoStr + "余票信息:";
		
		// Each seat class is added only when its value is not empty and not "--". Every price
		// field must be non-null because length() is called on it.
		if (startEndTrainInfo.priceBusiness.length()>0 && !startEndTrainInfo.priceBusiness.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr + 
				"商务座:" + startEndTrainInfo.priceBusiness + " ";	
		if (startEndTrainInfo.priceSpec.length()>0 && !startEndTrainInfo.priceSpec.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr + 	
				"特等座:" + startEndTrainInfo.priceSpec + " ";	
		if (startEndTrainInfo.pricefirst.length()>0 && !startEndTrainInfo.pricefirst.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr +
				"一等座:" + startEndTrainInfo.pricefirst + " ";	
		if (startEndTrainInfo.priceSecond.length()>0 && !startEndTrainInfo.priceSecond.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr +
				"二等座:" + startEndTrainInfo.priceSecond + " ";	
		// The sleeper labels differ by type. For any other type the label stays empty, but the
		// value is still added.
		if (startEndTrainInfo.priceAdvanceSoftSleep.length()>0 && !startEndTrainInfo.priceAdvanceSoftSleep.equals("--")) {
			String advanceSoftSleep="";
			if (startEndTrainInfo.type.equals("starEndTrain"))
				advanceSoftSleep = "高级软卧上/下:";
			else if (startEndTrainInfo.type.equals("leftTicket"))
				advanceSoftSleep= "高级软卧:";
			startEndTrainInfoStr = startEndTrainInfoStr +
				advanceSoftSleep+startEndTrainInfo.priceAdvanceSoftSleep + " ";	
		}
		if (startEndTrainInfo.priceSoftSleep.length()>0 && !startEndTrainInfo.priceSoftSleep.equals("--")) {
			String softSleep="";
			if (startEndTrainInfo.type.equals("starEndTrain"))
				softSleep = "软卧上/下:";
			else if (startEndTrainInfo.type.equals("leftTicket"))
				softSleep = "软卧:";
			startEndTrainInfoStr = startEndTrainInfoStr +
				softSleep+startEndTrainInfo.priceSoftSleep + " ";	
		}
		if (startEndTrainInfo.priceHardSleep.length()>0 && !startEndTrainInfo.priceHardSleep.equals("--")) {
			String hardSleep ="";
			if (startEndTrainInfo.type.equals("starEndTrain"))
				hardSleep ="硬卧上中下:";
			else if (startEndTrainInfo.type.equals("leftTicket"))
				hardSleep ="硬卧:";
			startEndTrainInfoStr = startEndTrainInfoStr +
				hardSleep +"" + startEndTrainInfo.priceHardSleep + " ";	
		}
		if (startEndTrainInfo.priceSoft.length()>0 && !startEndTrainInfo.priceSoft.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr +
				"软座:" + startEndTrainInfo.priceSoft + " ";	
		if (startEndTrainInfo.priceHard.length()>0 && !startEndTrainInfo.priceHard.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr +
				"硬座:" + startEndTrainInfo.priceHard + " ";	
		// The no-seat count appears only for "leftTicket" rows.
		if (startEndTrainInfo.type.equals("leftTicket") && startEndTrainInfo.priceNoSeat.length()>0 && !startEndTrainInfo.priceNoSeat.equals("--"))
			startEndTrainInfoStr = startEndTrainInfoStr +
				"无座:" + startEndTrainInfo.priceNoSeat + " ";			
		// leftTicket and starEndTrain rows set this view.
		if (startEndTrainInfo.type.equals("leftTicket") || startEndTrainInfo.type.equals("starEndTrain"))
			holder.textviewStationName.setText(startEndTrainInfoStr);			
		
		// The background is set on both branches because a recycled row may still be blue from the
		// position it showed before.
		if(position == selectItem){  
            child.setBackgroundColor(Color.BLUE);  
		}else{  
	        child.setBackgroundColor(Color.TRANSPARENT);  
		}
		
		// A new listener is attached each time the row is bound, so the message text belongs to
		// this position and not to the row's earlier data.
		holder.iv.setOnClickListener(new ImageOnClickListener(mContext,textviewStationIdStr+"\n"+startEndTrainInfoStr));
		
		return child;
	}
	
	/**
	 * Holds the text captured when the row was bound and sends it from whichever context it was
	 * given.
	 */
	class ImageOnClickListener implements View.OnClickListener {
		String content;
		Context mContext;
		public ImageOnClickListener(Context c,String trainInfo){
			content =trainInfo; 
			mContext = c;
		}
		@Override
		public void onClick(View v) {
		       //调用系统发信息 
			  Uri uri = Uri.parse("smsto:"); 
			  // ACTION_SENDTO with a "smsto:" URI and no number opens a messaging app's composer.
			  // The "sms_body" extra fills in the message.
			  Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
			  intent.putExtra("sms_body", content); 
			  mContext.startActivity(intent); 
		}
	}

	/**
	 * Keeps a row's view references in its tag so that rebinding avoids repeated findViewById
	 * calls.
	 */
	public final class ViewHolder{
		public TextView textviewStationId;
		public TextView textviewStationName;
		public ImageView iv;
	}
}
