/*
 * Gives a bare activity a RelativeLayout with the anzhiADView id as its content, then checks that
 * building a DisplayAnzhi on that activity leaves adOK true.
 */
package com.syvovan.train.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.syvovan.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayAnzhiTest {

	@Test
	public void bannerCallReturnsWithItsAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout adView = new RelativeLayout(activity);
		adView.setId(R.id.anzhiADView);
		activity.setContentView(adView);
		assertTrue(new DisplayAnzhi(activity).adOK);
	}
}
