// Stand-in for the ad kit's app-wall business: with no ad server it hands the wall the ads it holds.
package com.fw.tzthree.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fw.tzthree.activity.AppWallBusinessListener;
import com.fw.tzthree.model.bean.AppWallAdInfo;

import java.util.ArrayList;
import java.util.List;

public class BoxBusiness {
	private static final BoxBusiness instance = new BoxBusiness();
	// The wall's ads: none unless code adds some.
	public final List<AppWallAdInfo> ads = new ArrayList<AppWallAdInfo>();

	public static BoxBusiness getInstance() {
		return instance;
	}

	public void loadAppWall(Activity activity, Handler handler, AppWallBusinessListener listener, boolean refresh) {
		listener.onSuccess(ads);
	}

	// No ad server takes the click report.
	public void postActionRequest(Context context, AppWallAdInfo info, int action) {
	}
}
