/*
 * Checks the nearby-place search. QueryInfoNew picks a kind by button or by typed keyword, and
 * QueryInfoGaodeAct lists matching places around MainActivity.location, which each test sets to a
 * fixed point and clears afterwards. MakeNowPoint lets the user type another longitude,latitude
 * pair and returns it as a result to the input screen. The second test covers the older QueryInfo
 * and QueryInfoAct pair: reuse of row views, the compass type dialog, and removal of the compass
 * sensor listener when the activity is destroyed.
 */
package com.syvovan.train;

import static com.syvovan.train.QueryShiftTest.follow;
import static com.syvovan.train.QueryShiftTest.rows;
import static com.syvovan.train.QueryShiftTest.selectMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Places of a kind near a point, through the AMap stand-in (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class QueryInfoTest {

	@Before
	public void atBeijingStation() {
		// The static location must be set before any search screen is built; MakeNowPoint later
		// shows exactly these coordinates.
		MainActivity.location = new Location("gps");
		MainActivity.location.setLongitude(116.4271);
		MainActivity.location.setLatitude(39.9029);
	}

	@After
	public void noLocation() {
		MainActivity.location = null;
	}

	static boolean compassListens(android.app.Activity act) {
		// The activity itself is cast to SensorEventListener, and the shadow SensorManager reports
		// whether that listener is registered.
		return Shadows.shadowOf((SensorManager) act.getSystemService(Context.SENSOR_SERVICE)).hasListener((android.hardware.SensorEventListener) act);
	}

	@Test
	public void aKindOrAKeywordNearHereOrNearAChosenPoint() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search_button).performClick();
		QueryInfoNew input = follow(main, QueryInfoNew.class);
		input.findViewById(R.id.yinhang_btn).performClick();
		QueryInfoGaodeAct act = follow(input, QueryInfoGaodeAct.class);
		assertTrue(compassListens(act));
		ListView list = (ListView) act.findViewById(R.id.stationList);
		assertArrayEquals(new String[] {"1 城东银行北京站支行", "2 城东银行崇文门支行"}, rows(list, R.id.textviewStationId));
		assertArrayEquals(new String[] {"距离:266米\n电话:010-65120104", "距离:968米\n电话:010-65120105"},
				rows(list, R.id.textviewStationName));

		EditText keyword = (EditText) input.findViewById(R.id.inputQueryEdit);
		keyword.setText("医院");
		input.findViewById(R.id.query_btn).performClick();
		act = follow(input, QueryInfoGaodeAct.class);
		assertArrayEquals(new String[] {"1 东城医院", "2 建国门医院"},
				rows((ListView) act.findViewById(R.id.stationList), R.id.textviewStationId));
		// A one-character keyword is refused with a toast and starts no screen.
		keyword.setText("店");
		input.findViewById(R.id.query_btn).performClick();
		assertEquals("请选择或手工输入类别!", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(input).getNextStartedActivity());

		input.findViewById(R.id.choose_button).performClick();
		ShadowActivity shadowInput = Shadows.shadowOf(input);
		// peekNextStartedActivity leaves the intent queued so follow can still take it; the same
		// intent is needed later to hand back the point screen's result.
		Intent request = shadowInput.peekNextStartedActivity();
		MakeNowPoint point = follow(input, MakeNowPoint.class);
		EditText lngLat = (EditText) point.findViewById(R.id.inputQueryEdit);
		// The point screen opens pre-filled with the current location in longitude,latitude order.
		assertEquals("116.4271,39.9029", lngLat.getText().toString());
		lngLat.setText("121.4559,31.2497");
		point.findViewById(R.id.choose_button).performClick();
		ShadowActivity shadowPoint = Shadows.shadowOf(point);
		shadowInput.receiveResult(request, shadowPoint.getResultCode(), shadowPoint.getResultIntent());
		// The returned point is shown rounded to three decimals: 121.4559,31.2497 becomes
		// 121.456,31.250.
		assertEquals("121.456,31.250", ((TextView) input.findViewById(R.id.choose_point)).getText().toString());
		input.findViewById(R.id.jiudian_btn).performClick();
		act = follow(input, QueryInfoGaodeAct.class);
		list = (ListView) act.findViewById(R.id.stationList);
		// The hotel search after choosing the point lists places around it, one result here.
		assertArrayEquals(new String[] {"距离:210米\n电话:021-63170101"}, rows(list, R.id.textviewStationName));
		selectMenu(act, "邮件发给好友");
		Intent mail = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text holds each row's number and name, its address and phone, a blank line and
		// a dashed separator.
		assertEquals("1 上海站前酒店地址:上海市静安区天目西路10号\n电话:021-63170101\n\n--------------------------------\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		list.getAdapter().getView(0, null, list).findViewById(R.id.bg_button).performClick();
		Intent map = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(GaodeMapView.class.getName(), map.getComponent().getClassName());
		// The map screen gets lat and lng as separate string extras holding the place's own
		// coordinates, which differ from the chosen point.
		assertEquals("31.251,121.4575", map.getStringExtra("lat") + "," + map.getStringExtra("lng"));
	}

	@Test
	public void theOlderFrontEndListsTheChosenKind() throws Exception {
		QueryInfo input = Robolectric.buildActivity(QueryInfo.class).setup().get();
		input.findViewById(R.id.query_btn).performClick();
		ActivityController<QueryInfoAct> screen = Robolectric.buildActivity(QueryInfoAct.class,
				Shadows.shadowOf(input).getNextStartedActivity()).setup();
		QueryInfoAct act = screen.get();
		ListView list = (ListView) act.findViewById(R.id.stationList);
		assertArrayEquals(new String[] {"1 北京站前酒店", "2 建国门商务酒店"}, rows(list, R.id.textviewStationId));
		// a row that showed a place without a website keeps none of its text for one with a website
		View row = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(0, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.textviewStationName)).getText().toString());

		// OK with no choice keeps the saved compass type
		Util.setPreferences(act, "compass_type", "0");
		selectMenu(act, "校准罗盘");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("0", Util.getPreferences(act, "compass_type"));

		assertTrue(compassListens(act));
		// The controller is kept so the lifecycle can be driven through pause, stop and destroy;
		// after that the listener is no longer registered.
		screen.pause().stop().destroy();
		assertFalse(compassListens(act));
	}
}
