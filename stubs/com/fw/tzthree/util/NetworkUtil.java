// Stand-in for the ad kit's network check: the app's own.
package com.fw.tzthree.util;

import android.app.Activity;

import com.syvovan.train.Util;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Activity activity) {
		return Util.hasInternet(activity);
	}
}
