/*
 * Shows a list of table-plaque ads in an AdView whose close callback finishes this activity. The
 * ads come from a TableplaqueAdHolder in the launching intent, and the view becomes the content of
 * the parent activity if setParentActivity was called before onCreate, otherwise the content of
 * this activity.
 */
package com.fw.tzthree.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.core.AdCloseListener;
import com.fw.tzthree.core.AdView;
import com.fw.tzthree.core.TableplaqueAdHolder;
import com.fw.tzthree.model.bean.TableplaqueAdInfo;

import java.util.List;

public class FwMA extends Activity implements AdCloseListener {
	List<TableplaqueAdInfo> adList;
	private View adView;

	private Activity parentActivity;

	private void showAdView(Context context) {
		if (adView == null) {
			// The AdView is built once and reused, behind a black background at alpha 60 of 255.
			adView = new AdView(context, adList,this);
			adView.setBackgroundColor(Color.argb(60, 0, 0, 0));
		}
		((Activity) context).setContentView(adView);
	}

	@Override
	public void close() {
		finish();
	}

	public void setParentActivity(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and title removal run only when no parent is set.
		if(parentActivity==null)
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		// The extra must be a TableplaqueAdHolder; if it is absent, the cast gives null and getAds
		// throws NullPointerException.
		adList = ((TableplaqueAdHolder)this.getIntent()
				.getSerializableExtra(Constants.extraAdInfo)).getAds();
		this.showAdView(parentActivity == null ? this : parentActivity);
	}
}
