// Stand-in for the ad kit's app-wall background click: plays the closing animation, as Back does.
package com.fw.tzthree.activity;

import android.view.View;

public class AppWallClickListener implements View.OnClickListener {
	private final FwBoxDActivity activity;

	public AppWallClickListener(FwBoxDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contentLayout.startAnimation(activity.animation);
	}
}
