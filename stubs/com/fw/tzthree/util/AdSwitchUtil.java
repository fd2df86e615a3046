// Stand-in for the ad kit's per-ad switches: with no ad server none are set.
package com.fw.tzthree.util;

import android.content.Context;

import com.fw.tzthree.model.bean.AdSwitches;
import com.fw.tzthree.model.bean.AppWallAdInfo;

public class AdSwitchUtil {
	public static AdSwitches getAdSwitches(Context context, AppWallAdInfo info) {
		return null;
	}
}
