// Stand-in for the ad kit's full-screen ad listener: a tap on the ad closes its screen.
package com.fw.tzthree.activity;

import android.view.View;

public class FullScreenListener implements View.OnClickListener {
	private final FwSActivity activity;

	public FullScreenListener(FwSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
