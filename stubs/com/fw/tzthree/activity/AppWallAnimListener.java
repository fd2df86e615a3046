// Stand-in for the ad kit's app-wall closing animation listener: closes the wall when it ends.
package com.fw.tzthree.activity;

import android.view.animation.Animation;

public class AppWallAnimListener implements Animation.AnimationListener {
	private final FwBoxDActivity activity;

	public AppWallAnimListener(FwBoxDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
