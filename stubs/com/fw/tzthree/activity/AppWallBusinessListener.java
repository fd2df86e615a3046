// Stand-in for the ad kit's app-wall load callback: takes the ads and shows the wall.
package com.fw.tzthree.activity;

import com.fw.tzthree.model.bean.AppWallAdInfo;

import java.util.List;

public class AppWallBusinessListener {
	private final FwBoxDActivity activity;

	public AppWallBusinessListener(FwBoxDActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(List<AppWallAdInfo> ads) {
		activity.adList = ads;
		activity.showAppWall();
	}
}
