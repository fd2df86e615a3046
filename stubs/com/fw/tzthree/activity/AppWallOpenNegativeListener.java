// Stand-in for the ad kit's open dialog confirm button: opens the ad's address.
package com.fw.tzthree.activity;

import android.content.DialogInterface;

import com.fw.tzthree.model.bean.AppWallAdInfo;
import com.fw.tzthree.util.UrlOpener;

public class AppWallOpenNegativeListener implements DialogInterface.OnClickListener {
	private final FwBoxDActivity activity;
	private final AppWallAdInfo info;

	public AppWallOpenNegativeListener(FwBoxDActivity activity, AppWallAdInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UrlOpener.open(activity, info.getUrl());
	}
}
