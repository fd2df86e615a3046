// Stand-in for the ad kit's preference reader: the value saved under the three key parts, or null.
package com.fw.tzthree.util;

import android.content.Context;

public class SpUtil {
	public static String getString(Context context, String name, String key, String valueKey, String tag) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key + valueKey + tag, null);
	}
}
