/*
 * Robolectric tests of the flight search against a local TrainServer: from the main screen through
 * the input form to the results list, stepping days, reversing the route and copying to the
 * clipboard. Further tests cover stepping across a summer time change, plus the input form's
 * checks and its city picker. Each test points MainActivity.pref at the server and restores it
 * afterwards.
 */
package com.syvovan.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.SelectMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import trainserver.TrainServer;

@RunWith(RobolectricTestRunner.class)
public class AirportStartEndTest {
	TrainServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, read back with getPort.
		server = TrainServer.start(0);
		MainActivity.pref = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() {
		server.stop();
		// Restores the default base URL so later tests do not call a stopped server.
		MainActivity.pref = "http://203.0.113.10";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the reply has been parsed into the header. */
	private static String header(final Activity act, final String date) throws Exception {
		// Matching on the date as well keeps the previous day's header from ending the wait early.
		QueryShiftTest.waitFor(() -> text(act, R.id.shift_info_text_view).startsWith(date + "共"));
		return text(act, R.id.shift_info_text_view);
	}

	private static String row(ListView list, int position) {
		// A row's text is the id view and the name view joined by "|", which the assertions below
		// match.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.textviewStationId)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.textviewStationName)).getText();
	}

	@Test
	public void flightsBetweenTwoCitiesAreListedAndQueriedAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click only records the intent; the test builds the next activity from it by hand.
		main.findViewById(R.id.airport_button).performClick();
		AirportStartEndInput input = Robolectric.buildActivity(AirportStartEndInput.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.start_edit_text)).setText("北京");
		((EditText) input.findViewById(R.id.end_edit_text)).setText("上海");
		((EditText) input.findViewById(R.id.shift_time_edit_text)).setText("2026-12-20");
		input.findViewById(R.id.query_btn).performClick();
		AirportStartEndAct act = Robolectric.buildActivity(AirportStartEndAct.class,
				Shadows.shadowOf(input).getNextStartedActivity()).setup().get();

		assertEquals("2026-12-20共2趟航班(仅供参考)", header(act, "2026-12-20"));
		ListView list = (ListView) act.findViewById(R.id.stationList);
		assertEquals(2, list.getCount());
		// The id cell numbers the flight and adds its code; the name cell holds model, times,
		// airports and price on separate lines.
		assertEquals("1 CA1501|A330\n起飞时间:08:00 到达时间:10:15\n起飞机场:首都国际机场 降落机场:虹桥国际机场\n参考报价:￥1240 经济舱 ",
				row(list, 0));
		assertTrue(row(list, 1).startsWith("2 MU5102|B737"));

		// Previous day: the header waits for the new date, and the request url ends in that date.
		act.findViewById(R.id.to_prev).performClick();
		assertTrue(header(act, "2026-12-19").startsWith("2026-12-19共2趟"));
		assertTrue(act.url.endsWith("&date=2026-12-19"));
		act.findViewById(R.id.to_next).performClick();
		assertTrue(header(act, "2026-12-20").startsWith("2026-12-20共2趟"));
		assertTrue(act.url.endsWith("&date=2026-12-20"));

		// Reverse swaps start and end, shown as "上海-->北京", and reloads; the server has one flight
		// in that direction.
		act.findViewById(R.id.to_reverse).performClick();
		assertEquals("上海-->北京", text(act, R.id.shift_name_text_view));
		assertTrue(header(act, "2026-12-20").startsWith("2026-12-20共1趟"));
		assertTrue(row(list, 0).startsWith("1 MU5101|B737"));

		// Menu id 2 copies the list as text; the expected string fixes the exact per-flight
		// format.
		act.onOptionsItemSelected(new RoboMenuItem(2));
		ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("1 MU5101\n机型: B737\n 起飞:07:00 到达:09:15\n 起飞机场:虹桥国际机场 降落机场:首都国际机场\n"
				+ "参考报价:1240 经济舱 \n--------------------------------\n", clip.getText().toString());
	}

	@Test
	public void theNextDayAcrossTheEndOfSummerTime() {
		TimeZone zone = TimeZone.getDefault();
		// In New York summer time ends on the shown date, a 25-hour day; adding 24 hours to its
		// midnight would stay on the same date, so the next date must be stepped by calendar day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Intent intent = new Intent().putExtra("shift_time", "2025-11-02").putExtra("startName", "北京")
					.putExtra("endName", "上海");
			AirportStartEndAct act = Robolectric.buildActivity(AirportStartEndAct.class, intent).setup().get();
			act.findViewById(R.id.to_next).performClick();
			assertTrue(act.url, act.url.endsWith("&date=2025-11-03"));
		} finally {
			// Restores the default time zone so later tests are unaffected.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aOneCharacterCityToastsAndThePickerChoosesAnAirportCity() {
		AirportStartEndInput input = Robolectric.buildActivity(AirportStartEndInput.class).setup().get();
		EditText start = (EditText) input.findViewById(R.id.start_edit_text);
		EditText end = (EditText) input.findViewById(R.id.end_edit_text);
		// One-character names are refused with a toast, and no search starts.
		start.setText("京");
		end.setText("上海");
		input.findViewById(R.id.query_btn).performClick();
		assertEquals("请输入起飞城市名称!", ShadowToast.getTextOfLatestToast());
		start.setText("北京");
		end.setText("沪");
		input.findViewById(R.id.query_btn).performClick();
		assertEquals("请输入到达城市名称!", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(input).getNextStartedActivity());

		// The end picker opens SelectMainActivity with type "airport", and its "result" fills the
		// end field.
		input.findViewById(R.id.select_end_btn).performClick();
		Intent pick = Shadows.shadowOf(input).getNextStartedActivity();
		assertEquals(SelectMainActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("airport", pick.getStringExtra("type"));
		Shadows.shadowOf(input).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", "广州"));
		assertEquals("广州", end.getText().toString());
	}
}
