// Stand-in for the ad kit's constants: the extra, action and preference names its screens share.
package com.fw.tzthree.constants;

public class Constants {
	public static final String extraAdInfo = "adInfo";
	public static final String extraSourceTag = "sourceTag";
	public static final String extraCurrentSize = "currentSize";
	public static final String extraTotalSize = "totalSize";
	public static final String extraFullScreenAd = "fullScreenAd";
	public static final String extraButtonDrawable = "buttonDrawable";
	public static final String extraButtonSize = "buttonSize";
	public static final String actionDownloadProgress = "com.fw.tzthree.action.DOWNLOAD_PROGRESS";
	public static final String prefsName = "fw_prefs";
	public static final String prefsKey = "domain";
	public static final String prefsValueKey = "value";
}
