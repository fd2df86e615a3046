// Stand-in for the ad kit's app-wall grid adapter: one cell with the app's name per ad.
package com.fw.tzthree.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fw.tzthree.model.bean.AppWallAdInfo;

import java.util.List;

public class AppWallAdapter extends BaseAdapter {
	private final FwBoxDActivity activity;
	private final List<AppWallAdInfo> ads;

	public AppWallAdapter(FwBoxDActivity activity, List<AppWallAdInfo> ads) {
		this.activity = activity;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads == null ? 0 : ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView == null ? new TextView(activity) : (TextView) convertView;
		cell.setText(ads.get(position).getAppName());
		return cell;
	}
}
