// Stand-in for the ad kit's app-wall title: the host app's label.
package com.fw.tzthree.core;

import android.content.Context;

public class AppTitleProvider {
	private static final AppTitleProvider instance = new AppTitleProvider();

	public static AppTitleProvider getInstance() {
		return instance;
	}

	public String getAppTitle(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
