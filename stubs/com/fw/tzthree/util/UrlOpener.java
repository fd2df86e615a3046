// Stand-in for the ad kit's link opener: hands the address to whatever app views it.
package com.fw.tzthree.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {
	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
