/*
 * Turns a map of station stops, keyed by row position as a decimal string, into list rows. Each
 * row shows a 1-based stop number, the station name, its arrival and departure times, and a line
 * of fares from the first station. The row's image button opens an SMS composer prefilled with
 * that text. setSelectItem stores one position to highlight, and the highlight is applied the next
 * time getView draws that row.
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

import com.syvovan.train.bean.PassStationInfo;

import java.util.HashMap;

public class QueryShiftListAdapter extends BaseAdapter {
	String TAG = "myself";
	
	Context mContext;
	HashMap<String, PassStationInfo> passStationInfoMap;
	/**
	 * Holds the text captured when the row was bound, so a tap sends that row's text. The "smsto:"
	 * URI has no recipient, so the user picks one in the composer.
	 */
	class ImageOnClickListener implements OnClickListener{
		String content = "";
		Context mContext;
		public ImageOnClickListener(Context context, String content){
			this.content = content;
			mContext = context;
		}
		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", this.content);
			mContext.startActivity(it);
		}
	}
	
	/**
	 * Each position from 0 to size-1 needs the key "0", "1" and so on, because getCount uses the
	 * map size while getItem and getView look stations up by position+"".
	 */
	public QueryShiftListAdapter(Context context, HashMap<String, PassStationInfo> passStationInfoMap){
		this.passStationInfoMap = passStationInfoMap;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		// A null map gives zero rows, so getView is never asked for a row.
		int len = (passStationInfoMap==null ? 0 :passStationInfoMap.size());
		Log.d(TAG, "passStationInfoMap.size:" + len);
		return len;
	}

	@Override
	public Object getItem(int position) {
		// For example, position 2 looks up the key "2".
		return passStationInfoMap.get(position+"");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted at first.
	 */
	private int selectItem = -1;
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item_grid = null;
		ViewHolder vh = null;
		
		// A recycled row reuses the holder stored in its tag, so the findViewById lookups run only
		// when a row is inflated.
		if(convertView != null){
			item_grid = convertView;
			vh = (ViewHolder)item_grid.getTag();
		}else{
			// The cast requires the adapter's context to be an Activity.
			item_grid = ((Activity)mContext).getLayoutInflater().inflate(R.layout.query_shift_listitem, null);
			vh = new ViewHolder();
			vh.textviewStationId = (TextView)item_grid.findViewById(R.id.textviewStationId);
			vh.textviewStationName = (TextView)item_grid.findViewById(R.id.textviewStationName);
			vh.iv = (ImageView)item_grid.findViewById(R.id.copy_button);
			item_grid.setTag(vh);
		}
		PassStationInfo passStationInfo = passStationInfoMap.get((position) + "");
		//站点
		String passStationIdStr = (position+1) + ":";
		passStationIdStr += passStationInfo.stationName + " 进:";
		passStationIdStr += passStationInfo.stationInTime;
		passStationIdStr += "离:";
		passStationIdStr += passStationInfo.stationOutTime;
		vh.textviewStationId.setText(passStationIdStr);
		//票价
		String passStationInfoStr = "始站到本站票价:";
		// A price string of zero or one character is left out of the fare line.
		if(passStationInfo.priceBusiness.length() > 1) {
			passStationInfoStr += "商务座:" + passStationInfo.priceBusiness + " ";
		}
		if(passStationInfo.priceSpec.length() > 1) {
			passStationInfoStr += "特等座:" + passStationInfo.priceSpec + " ";
		}
		if(passStationInfo.pricefirst.length() > 1) {
			passStationInfoStr += "一等座:" + passStationInfo.pricefirst + " ";
		}
		if(passStationInfo.priceSecond.length() > 1) {
			passStationInfoStr += "二等座:" + passStationInfo.priceSecond + " ";
		}
		if(passStationInfo.priceAdvanceSoftSleep.length() > 1) {
			passStationInfoStr += "高级软卧上/下:" + passStationInfo.priceAdvanceSoftSleep + " ";
		}
		if(passStationInfo.priceSoftSleep.length() > 1) {
			passStationInfoStr += "软卧上/下:" + passStationInfo.priceSoftSleep + " ";
		}
		if(passStationInfo.priceHardSleep.length() > 1) {
			passStationInfoStr += "硬卧上中下:" + passStationInfo.priceHardSleep + " ";
		}
		if(passStationInfo.priceSoft.length() > 1) {
			passStationInfoStr += "软座:" + passStationInfo.priceSoft + " ";
		}
		if(passStationInfo.priceHard.length() > 1) {
			passStationInfoStr += "硬座:" + passStationInfo.priceHard + " ";
		}
		// The price text is shown only when at least one price was added; otherwise it is empty,
		// so a recycled row keeps nothing of the station it showed before.
		if(!passStationInfoStr.equals("始站到本站票价:")) {
			vh.textviewStationName.setText(passStationInfoStr);
		} else {
			vh.textviewStationName.setText("");
		}
		
		//设置选中状态
		if(position == selectItem){
			item_grid.setBackgroundColor(Color.BLUE);
		}else{
			item_grid.setBackgroundColor(Color.TRANSPARENT);
		}
		// A new listener is set on every bind. It sends the stop line and the fare line on two
		// lines.
		vh.iv.setOnClickListener(new ImageOnClickListener(mContext, passStationIdStr + "\n"+	passStationInfoStr));
		return item_grid;
	}
	public final class ViewHolder {
		public TextView textviewStationId;
		public TextView textviewStationName;
		public ImageView iv;
	}

}
