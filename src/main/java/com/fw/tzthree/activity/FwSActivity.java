/*
 * Shows a full-screen ad built from intent extras: a button drawable, a button size that defaults
 * to 288, and a FullScreenAdInfo. If the drawable is empty or the ad is missing, the activity
 * finishes at once; otherwise a FullScreenView with a FullScreenListener is added over the whole
 * window. Back presses are swallowed.
 */
package com.fw.tzthree.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.core.FullScreenView;
import com.fw.tzthree.model.bean.FullScreenAdInfo;

public class FwSActivity extends Activity {

	private void showFullScreenAd() {
		// An intent with no extras gives a null bundle, and the next line then throws.
		Bundle bundle = getIntent().getExtras();
		String btnDrawable = bundle.getString(Constants.extraButtonDrawable);
		int btnSize = bundle.getInt(Constants.extraButtonSize, 288);
		FullScreenAdInfo adInfo = (FullScreenAdInfo) bundle.getSerializable(Constants.extraFullScreenAd);

		if (!TextUtils.isEmpty(btnDrawable) && adInfo != null) {
			FullScreenView fullScreenView = new FullScreenView(this,
					new FullScreenListener(this),
					btnSize, 3600000, false, btnDrawable, adInfo);
			// addContentView stacks the ad over the window at full size in both directions.
			addContentView(fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFullScreenAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back, so the key cannot close the ad.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
