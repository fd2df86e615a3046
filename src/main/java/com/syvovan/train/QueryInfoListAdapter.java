/*
 * Adapts a String-keyed map of QueryInfoItem to list rows, where row n reads key "n", so the map
 * must hold the keys "0" to size-1. getView reuses rows through a ViewHolder kept in the view's
 * tag and highlights the row set by setSelectItem. Each row has two buttons: one opens an SMS
 * draft with the row's text, the other starts GaodeMapView with the row's coordinates. compassType
 * is static, so all instances share it.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class QueryInfoListAdapter extends BaseAdapter {
	Context mContext;
	HashMap<String, QueryInfoItem> queryInfoMap;
	public static String compassType="1";
	
	String TAG = "myself";
	public QueryInfoListAdapter(Context context, HashMap<String, QueryInfoItem> queryInfoMap) {

		this.queryInfoMap = queryInfoMap;
		mContext = context;

	}

	@Override
	public int getCount() {
		if (queryInfoMap == null) {
			return 0;
		} else {
			return this.queryInfoMap.size();
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns null when no key matches the position.
		return this.queryInfoMap.get(position + "");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 means that no row is highlighted.
	 */
	private int selectItem = -1;
	public float compassDegree=0.0f;

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;// 缓冲区
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.query_info_listitem, null);

			holder = new ViewHolder();
			holder.textviewStationId = (TextView) convertView.findViewById(R.id.textviewStationId);
			holder.textviewStationName = (TextView) convertView.findViewById(R.id.textviewStationName); // 取得textviewname
			holder.textviewStationMap = (TextView) convertView.findViewById(R.id.textviewViewMap);
			holder.iv = (ImageView) convertView.findViewById(R.id.copy_button); // 取得iv

			holder.ivMap = (ImageView) convertView.findViewById(R.id.bg_button);
			holder.ivPointer = (ImageView) convertView.findViewById(R.id.compass_img);
			
			
			convertView.setTag(holder); // 设置tag

		}

		// A missing key gives null here and the next line throws, which is why the keys must be
		// dense.
		QueryInfoItem sellStationInfo = this.queryInfoMap.get("" + position);
		String sellStation_name = sellStationInfo.name;
		holder.textviewStationId.setText((position + 1) + " " + sellStation_name);
		String infoStr = "距离:" + sellStationInfo.distStr;
		 
		// Phone numbers shorter than 7 characters are left out of the text.
		if (sellStationInfo.tel.length() >= 7) {
			infoStr += ("\n电话:" + sellStationInfo.tel);
		}
		 
		// The info text is written only for items whose link is shorter than 7 characters; the
		// others get an empty text, so a recycled row keeps none of an earlier item's.
		if (sellStationInfo.link.length() < 7) {
			holder.textviewStationName.setText(infoStr);
		} else {
			holder.textviewStationName.setText("");
		}

		holder.textviewStationMap.setText("");
		if (position == selectItem) {

			convertView.setBackgroundColor(Color.BLUE);

		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		// A new listener is made on each bind, so a recycled row sends the current item's text
		// rather than an earlier one's.
		holder.iv.setOnClickListener(new ImageOnClickListener(mContext, sellStation_name + "\n" + infoStr));
		String lng = sellStationInfo.lng;
		String lat = sellStationInfo.lat;

		holder.ivMap.setOnClickListener(new MapImageOnClickListener(mContext, lng, lat)); 
		if(compassDegree>360){
			holder.ivPointer.setVisibility(View.INVISIBLE);
		}else{
			holder.ivPointer.setVisibility(View.VISIBLE);
		}
		
		holder.ivPointer.setVisibility(View.GONE);
		return convertView;
	}

	class MapImageOnClickListener implements View.OnClickListener {
		String lng = "0";
		String lat = "0";
		Context mContext;

		public MapImageOnClickListener(Context context, String lngTemp, String latTemp) {

			lng = lngTemp;
			lat = latTemp;
			this.mContext = context;
		}

		@Override
		public void onClick(View v) {
			Toast.makeText(mContext, "查看地图信息", Toast.LENGTH_SHORT).show();
			// Coordinates travel as the string extras "lat" and "lng"; the added Bundle is empty.
			Intent hotle_intent = new Intent(mContext, GaodeMapView.class);
			hotle_intent.putExtra("lat", lat + "");
			hotle_intent.putExtra("lng", lng + "");

			Bundle bundle = new Bundle();
			hotle_intent.putExtras(bundle);

			mContext.startActivity(hotle_intent);
		}
	}

	class ImageOnClickListener implements View.OnClickListener {
		String content;
		Context mContext;

		public ImageOnClickListener(Context mContext, String content) {

			this.content = content;
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {

			// smsto: with no number opens the message composer with only the body filled in.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", content);
			mContext.startActivity(mIntent);
		}
	}

	/**
	 * Kept in the row's tag so findViewById runs once per inflated row.
	 */
	public final class ViewHolder {
		public TextView textviewStationId;
		public TextView textviewStationName;
		public TextView textviewStationMap;
		public ImageView iv;
		public ImageView ivMap;
		public ImageView ivPointer; 
	}
}
