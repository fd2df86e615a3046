// Stand-in for the ad kit's install dialog confirm button: downloads the ad's app.
package com.fw.tzthree.activity;

import android.content.DialogInterface;

import com.fw.tzthree.model.bean.AppWallAdInfo;

public class AppWallNegativeListener implements DialogInterface.OnClickListener {
	private final FwBoxDActivity activity;
	private final AppWallAdInfo info;

	public AppWallNegativeListener(FwBoxDActivity activity, AppWallAdInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDownload(info);
	}
}
