/*
 * Runs MainActivity under Robolectric in two kinds of test. Two tests check how the stored
 * "train_pref" setting, or its absence, fills the static MainActivity.pref and netType fields at
 * startup. The other test clicks each button and option id and reads which activity was started
 * after each click. MainActivity.pref is a static shared by every test in the JVM, so an @After
 * hook writes a fixed address back after each test.
 */
package com.syvovan.train;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void resetPref() {
		// Without this reset, the address set from the stored preference would carry into the
		// later tests and classes that read MainActivity.pref.
		MainActivity.pref = "http://203.0.113.10";
	}

	private static String opened(Activity activity) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call after a click sees the activity that click started.
		return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTrainPrefSettingPointsTheAppAtItsServer() {
		Util.setPreferences(RuntimeEnvironment.getApplication(), "train_pref", "http://127.0.0.1:8080/");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("http://127.0.0.1:8080", MainActivity.pref);
		assertEquals("net", MainActivity.netType);
	}

	@Test
	public void withoutTheSettingThePlaceholderStays() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("http://203.0.113.10", MainActivity.pref);
	}

	@Test
	public void buttonsAndMenuOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.query_shift_btn).performClick();
		assertEquals(QueryShiftActivity.class.getName(), opened(main));
		main.findViewById(R.id.query_left_btn).performClick();
		assertEquals(QueryLeftInput.class.getName(), opened(main));
		main.findViewById(R.id.queryby_start_end_station_btn).performClick();
		assertEquals(QueryStartEndInput.class.getName(), opened(main));
		main.findViewById(R.id.airport_button).performClick();
		assertEquals(AirportStartEndInput.class.getName(), opened(main));
		main.findViewById(R.id.sell_station_btn).performClick();
		assertEquals(QuerySellStation.class.getName(), opened(main));
		main.findViewById(R.id.near_btn).performClick();
		assertEquals(NearSellStationAct.class.getName(), opened(main));
		main.findViewById(R.id.search_button).performClick();
		assertEquals(QueryInfoNew.class.getName(), opened(main));
		// A RoboMenuItem built this way carries only an id, so ids 1, 2 and 3 are what
		// MainActivity switches on.
		main.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(QueryArriveTimeInput.class.getName(), opened(main));
		main.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(MyAppsPage.class.getName(), opened(main));
		main.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals(HelpPage.class.getName(), opened(main));
	}
}
