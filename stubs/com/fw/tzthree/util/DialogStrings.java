// Stand-in for the ad kit's dialog texts. The positive button's listener gets no ad, so it cancels.
package com.fw.tzthree.util;

public class DialogStrings {
	public static final String installMessagePrefix = "下载并安装：";
	public static final String openMessagePrefix = "打开";
	public static final String openMessageSuffix = "？";
	public static final String positiveText = "取消";
	public static final String negativeText = "确定";
	public static final String noNetworkToast = "网络不可用";
}
