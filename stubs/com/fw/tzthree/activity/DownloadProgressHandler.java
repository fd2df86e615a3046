// Stand-in for the ad kit's app-wall progress handler: redraws the wall's grid.
package com.fw.tzthree.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadProgressHandler extends Handler {
	private final FwBoxDActivity activity;

	public DownloadProgressHandler(FwBoxDActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
