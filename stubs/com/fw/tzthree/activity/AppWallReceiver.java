// Stand-in for the ad kit's app-wall download receiver: hands each progress broadcast to the wall's handler.
package com.fw.tzthree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppWallReceiver extends BroadcastReceiver {
	private final FwBoxDActivity activity;

	public AppWallReceiver(FwBoxDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handler.sendEmptyMessage(0);
	}
}
