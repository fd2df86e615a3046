// Stand-in for the ad kit's app-wall set-up: with no ad server there is nothing to set up.
package com.fw.tzthree.core;

import android.content.Context;

public class FwBoxManager {
	public static void init(Context context) {
	}
}
