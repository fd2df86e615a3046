// Stand-in for the ad kit's banner manager: with no ad server it adds nothing and reports onFailure.
package com.fw.tzthree.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class FwBannerManager {
	public static void init(Context context) {
	}

	public static void loadBannerAD(Activity activity, ViewGroup adLayout, FwBannerListener listener) {
		listener.onFailure();
	}
}
