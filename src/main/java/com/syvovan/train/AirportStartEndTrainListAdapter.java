/*
 * Builds one list row per flight from a map of StartEndTrainInfo beans keyed by position. Each row
 * shows a numbered flight name plus a text block with aircraft type, times, airports and an
 * optional price. Rows are recycled through a ViewHolder kept in the view's tag. The row at
 * selectItem gets a blue background, and each row's copy image opens an SMS composer prefilled
 * with that row's text.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.train.bean.StartEndTrainInfo;

import java.util.HashMap;

public class AirportStartEndTrainListAdapter extends BaseAdapter {
    String TAG="myself";
	Context mContext;
	/**
	 * Keys are decimal position strings "0", "1", ... looked up by getItem and getView, so entries
	 * must run without gaps from "0" to size()-1.
	 */
	HashMap<String, StartEndTrainInfo> startEndTrainInfoMap;
	/**
	 * -1 means no row is highlighted, because getView never receives a negative position.
	 */
	private int selectItem = -1;
	
	
	public AirportStartEndTrainListAdapter(Context context,
			HashMap<String, StartEndTrainInfo> startEndTrainInfoMap) {
		this.startEndTrainInfoMap = startEndTrainInfoMap;
		mContext = context;
	}

	@Override
	public int getCount() {
		int count;
		if (startEndTrainInfoMap == null)
			count = 0;
		else
			count = startEndTrainInfoMap.size();
		Log.d(TAG, "startEndTrainInfoMap.size:"+count);
		return count;
	}

	@Override
	public Object getItem(int position) {
        // Converts the position to its string key. For example, position 3 reads key "3", and the
        // result is null when that key is absent.
        return startEndTrainInfoMap.get(position+"");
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
		View localView;
		final ViewHolder localViewHolder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// happen only for newly inflated rows.
		if (convertView != null) {
			localView = convertView;
			localViewHolder = (ViewHolder) localView.getTag();
		} else {
			// The context is cast to Activity to reach its LayoutInflater, so the adapter must be
			// constructed with an Activity.
			localView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.airport_shift_listitem, null);
			localViewHolder = new ViewHolder();
			localViewHolder.textviewStationId = (TextView) localView.findViewById(R.id.textviewStationId);
			localViewHolder.textviewStationName = (TextView) localView.findViewById(R.id.textviewStationName);
			localViewHolder.ivSMS = ((ImageView) localView.findViewById(R.id.copy_button));
			localViewHolder.ivLogo =
					((ImageView) localView.findViewById(R.id.bg_button));
			
			//给control设置数据用的好帮手，可以通过key－value的形式设置和获取数据
		    localView.setTag(localViewHolder);
		}
		// A missing key gives null here, and the next line then throws, so the map must cover
		// every position that getCount reports.
		StartEndTrainInfo startEndTrainInfo = startEndTrainInfoMap.get(position+"");
		//起飞航班情况
	  	  startEndTrainInfo.trainName=startEndTrainInfo.trainName.replace("\n", "");
	  	  String textviewStationIdStr=startEndTrainInfo.trainName+"";
	  	  localViewHolder.textviewStationId.setText((position + 1)+" "+textviewStationIdStr);
	  	  
	  	  //机型+起飞和到达时刻
	  	  startEndTrainInfo.trainGrade=startEndTrainInfo.trainGrade.replace("<br>", "");
		  String startEndTrainInfoStr = startEndTrainInfo.trainGrade+"\n";//机型
	  	  startEndTrainInfo.trainEndStation=startEndTrainInfo.trainEndStation.replace("<br>", "");
		  startEndTrainInfoStr += "起飞时间:"+startEndTrainInfo.trainStartTime+" 到达时间:"+startEndTrainInfo.trainEndTime +"\n";//时刻
	  	  startEndTrainInfoStr += "起飞机场:"+startEndTrainInfo.trainStartStation+" 降落机场:"+startEndTrainInfo.trainEndStation+"\n";//起始地点
	  	  // The price line is added only when priceBusiness is non-empty, so rows without a price
	  	  // end after the airport line.
	  	  if(startEndTrainInfo.priceBusiness.length()>0)startEndTrainInfoStr += "参考报价:￥" + startEndTrainInfo.priceBusiness+" ";//商务价格
	  	  
	        // 设置选中项的颜色
        if (position == selectItem) {
            localView.setBackgroundColor(Color.BLUE);
        } else {        	
            localView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        localViewHolder.textviewStationName.setText(startEndTrainInfoStr);   
        // A new listener is bound on every call, so a recycled row's copy button always sends the
        // text of the row now shown, with the numbered name as the first line.
        localViewHolder.ivSMS.setOnClickListener(new ImageOnClickListener(mContext,textviewStationIdStr+"\n"+startEndTrainInfoStr));
		return localView;
	}
	
	public final class ViewHolder {
		public ImageView ivLogo;
		public TextView textviewStationId;
		public TextView textviewStationName;
		public ImageView ivSMS;
	}
	
     class ImageOnClickListener implements View.OnClickListener {
		 String content;
		 Context mContext;

		public ImageOnClickListener(Context mContext,String content) {
			 this.content=content;
			 this.mContext=mContext;
		 }

		@Override
		public void onClick(View v) {
			        // An empty "smsto:" URI leaves the recipient blank, and the row text goes in
			        // through the "sms_body" extra.
			        Uri uri = Uri.parse("smsto:"); 
			        Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
			        it.putExtra("sms_body", content); 
			        mContext.startActivity(it);
		}
         
	 }
}
