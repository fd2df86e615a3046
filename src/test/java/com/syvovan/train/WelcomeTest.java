/*
 * Runs the Welcome screen twice in one test. On the first run it shows a three-page guide that a
 * leftward fling advances, and its enter button starts MainActivity with extra checked "1" and
 * finishes. A later run starts MainActivity straight away and finishes. The second launch relies
 * on what the first left behind, so the steps must stay in this order.
 */
package com.syvovan.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void firstRunShowsTheGuideAndEnterOpensMainThenLaterRunsGoStraightOn() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) welcome.findViewById(R.id.ViewFlipper1);
		assertEquals(3, flipper.getChildCount());
		// Moving from x 300 to x 100 with velocity -500 is a leftward fling, which shows child 1.
		welcome.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 0, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0), -500, 0);
		assertEquals(1, flipper.getDisplayedChild());

		flipper.findViewById(R.id.enterButton).performClick();
		Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("checked"));
		assertTrue(welcome.isFinishing());

		Welcome later = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}
}
