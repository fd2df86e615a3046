/*
 * Binds each row to the entry at its position in the static urls list, which all instances share.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the recommended apps: each shows an entry's link text and a button that opens its url.
 */
public class MyAppsListAdapter extends BaseAdapter {
	static ArrayList<SPUrl> urls = new ArrayList<SPUrl>();
	Context mContext;

	public MyAppsListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		if (localView == null) {
			// The cast requires mContext to be an Activity; inflating with a null parent drops the
			// root's layout params.
			localView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.my_apps_listitem, null);
		}
		final SPUrl spUrl = urls.get(position);
		((TextView) localView.findViewById(R.id.textIcon)).setText(spUrl.getSp());
		Button downButton = (Button) localView.findViewById(R.id.down_btn);
		// A new listener is set on every bind and captures this row's entry, so a recycled view
		// opens the url of the row it now shows.
		downButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Started from the Activity context, so the view intent needs no new-task flag.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(spUrl.url)));
			}
		});
		return localView;
	}
}
