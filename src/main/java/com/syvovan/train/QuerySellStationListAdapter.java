/*
 * Binds the shown station map to list rows, looking up each row by its position as a string key,
 * so the map must be keyed "0" to size-1. getView reuses recycled rows through ViewHolder and
 * highlights the row last passed to setSelectItem. It also wires a per-row icon that opens an SMS
 * draft with that station's text. The map object is shared with its creator, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.train.bean.SellStationInfo;

import java.util.HashMap;

public class QuerySellStationListAdapter extends BaseAdapter {
	HashMap<String, SellStationInfo> sellStationInfoMap;
	Context mContext;
	String TAG = "myself";
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectItem = -1;
	

	public QuerySellStationListAdapter(Context context,
			HashMap<String, SellStationInfo> sellStationInfoMap) {
		this.sellStationInfoMap = sellStationInfoMap;
		this.mContext = context;
	}

	public int getCount() {

		int size = 0;
		// A null map counts as an empty list.
		if (this.sellStationInfoMap == null) {
			size = 0;
		} else {
			size = sellStationInfoMap.size();
		}
		Log.d(TAG, "startEndTrainInfoMap.size:" + size);

		return size;
	}

	public Object getItem(int position) {

		return sellStationInfoMap.get("" + position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ViewHolder holder = null;

		// Recycled rows already carry their ViewHolder as tag, so findViewById runs only for newly
		// inflated rows.
		if (convertView != null) {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		} else {
			itemView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.query_sell_station_listitem, null);
			holder = new ViewHolder();

			holder.textviewStationId = (TextView) itemView
					.findViewById(R.id.textviewStationId);
			holder.textviewStationName = (TextView) itemView
					.findViewById(R.id.textviewStationName);
			holder.textviewStationMap = (TextView) itemView
					.findViewById(R.id.textviewViewMap);
			holder.iv = (ImageView) itemView.findViewById(R.id.copy_button);
			itemView.setTag(holder);

		}

		SellStationInfo sellStationInfo = sellStationInfoMap.get(position + "");
		String sellStation_name = sellStationInfo.name;

		holder.textviewStationId.setText((position + 1)+" "+sellStation_name);

		String infoStr = "地址:" + sellStationInfo.addr + "\n营业时间:"
				+ sellStationInfo.workTime + "  查看地图\n";

		SpannableString sp = new SpannableString(infoStr);
		// The link span covers the last five characters, 查看地图 and the trailing newline, and
		// opens the station's map address.
		sp.setSpan(new URLSpan(sellStationInfo.mapUrl), infoStr.length() - 5,
				infoStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textviewStationName.setText(sp);
		holder.textviewStationMap.setText("");
		// Both colours are set explicitly because a recycled row may still carry another
		// position's highlight.
		if (position == selectItem) {

			itemView.setBackgroundColor(Color.BLUE);
		} else {

			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
		// A new listener is attached on every bind, so the icon sends this row's text rather than
		// the text of the row the view last showed.
		holder.iv.setOnClickListener(new ImageOnClickListener(mContext,
				sellStation_name + "\n" + infoStr));
		return itemView;

	}

	public final class ViewHolder {

		public TextView textviewStationId;
		public TextView textviewStationName;
		public TextView textviewStationMap;
		public ImageView iv;
	}

	class ImageOnClickListener implements View.OnClickListener {
		String content;
		Context mContext;

		public ImageOnClickListener(Context context, String content) {
			this.content = content;
			this.mContext = context;
		}

		public void onClick(View v) {
			// Opens an SMS compose screen with no recipient and the station text as its body.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", content);

			mContext.startActivity(it);
		}

	}

}
