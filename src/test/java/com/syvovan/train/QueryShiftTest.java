/*
 * Covers a train's stop list, the trains passing a station and a train's time at a station. It
 * also holds the helpers the other screen tests import: waitFor, follow, rows, click and
 * selectMenu. Each test starts its own TrainServer and points MainActivity.pref at it. Setup also
 * sets the JVM's http.proxyHost and http.proxyPort to that server, so HTTP requests made through
 * the JDK's URL connections to other hosts also reach it. Teardown stops the server and puts the
 * previous proxy properties back.
 */
package com.syvovan.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import trainserver.TrainServer;

/** A train's stops, the trains through a station, and a train's time at a station (issues 9, 10). */
@RunWith(RobolectricTestRunner.class)
public class QueryShiftTest {
	TrainServer server;
	/**
	 * Proxy properties read before the test, null when unset, so restore knows whether to clear or
	 * reset them.
	 */
	String proxyHost, proxyPort;

	@Before
	public void startServer() throws Exception {
		server = TrainServer.start(0);
		MainActivity.pref = "http://127.0.0.1:" + server.getPort();
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		MainActivity.pref = "http://203.0.113.10";
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	static void restore(String key, String value) {
		// System.setProperty throws on a null value, so a property that was unset before is
		// cleared instead.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
		// round so replies posted from background threads get handled. The final assertion fails
		// the test if the condition never held.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Takes the next queued started intent, checks that it targets the expected class, then
		// builds and sets up that activity from it.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T mainOpens(Class<T> screen, int menuItem) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A positive menuItem selects that option id; zero or less clicks the shift query button
		// instead.
		if (menuItem > 0)
			main.onOptionsItemSelected(new RoboMenuItem(menuItem));
		else
			main.findViewById(R.id.query_shift_btn).performClick();
		return follow(main, screen);
	}

	/** The list's rows as the app's adapter binds them, one text per row. */
	static String[] rows(final ListView list, int textId) throws Exception {
		// The adapter may only be set after a background request, so its presence is awaited
		// before counting rows.
		waitFor(() -> list.getAdapter() != null);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// A null convertView asks for a new row view each time, so leftover text in a reused
			// view cannot affect the result.
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			rows[i] = text.getText().toString();
		}
		return rows;
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	static void selectMenu(Activity activity, String title) {
		// The menu is built by the activity's own onCreateOptionsMenu, and every item whose title
		// matches is selected. A title that is not found selects nothing and raises no error.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				activity.onOptionsItemSelected(menu.getItem(i));
	}

	@Test
	public void stopsThenTrainsThroughAStopThenThatTrainsStops() throws Exception {
		QueryShiftActivity input = mainOpens(QueryShiftActivity.class, 0);
		((EditText) input.findViewById(R.id.shift_edit_text)).setText("g71");
		String date = ((EditText) input.findViewById(R.id.shift_time_edit_text)).getText().toString();
		input.findViewById(R.id.query_btn).performClick();
		QueryShiftActActivity stops = follow(input, QueryShiftActActivity.class);
		ListView stopList = (ListView) stops.findViewById(R.id.stationList);
		String[] stopRows = rows(stopList, R.id.textviewStationId);
		assertEquals(6, stopRows.length);
		assertEquals("1:北京西 进:----离:07:00", stopRows[0]);
		assertEquals("2:石家庄 进:08:10离:08:12", stopRows[1]);
		assertEquals("6:广州南 进:15:20离:----", stopRows[5]);
		assertTrue(rows(stopList, R.id.textviewStationName)[1].matches("始站到本站票价:商务座:\\d+ 一等座:\\d+ 二等座:\\d+ "));
		View row = stopList.getAdapter().getView(1, null, stopList);
		// Rebinding row 1's view for the first stop leaves its second line empty, so no fare text
		// from the second stop carries over.
		stopList.getAdapter().getView(0, row, stopList);
		assertEquals("", ((TextView) row.findViewById(R.id.textviewStationName)).getText().toString());

		selectMenu(stops, "复制到粘贴板");
		String copied = ((ClipboardManager) stops.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(copied.startsWith("1:北京西 进:----离:07:00始站到本站票价:"));
		assertTrue(copied.contains("\n--------------------------------\n6:广州南 进:15:20离:----始站到本站票价:商务座:"));
		selectMenu(stops, "保存到存储卡");
		// The file is train/<train>-<date>.txt in external storage, read back as UTF-8, and must
		// match the clipboard text exactly.
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "train/G71-" + date + ".txt");
		assertEquals(copied, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		click(stopList, 1);
		PassTrainActivity pass = follow(stops, PassTrainActivity.class);
		// Tapping the second stop opens the trains passing 石家庄 on the date the stops were queried
		// for.
		assertEquals(date + "经石家庄列车", ((TextView) pass.findViewById(R.id.query_station_name_text_view)).getText().toString());
		ListView trainList = (ListView) pass.findViewById(R.id.passTrainList);
		String[] trainRows = rows(trainList, R.id.textviewTrainId);
		assertEquals(2, trainRows.length);
		assertEquals("1 G71 本站到时:08:10 本站发时:08:12", trainRows[0]);
		assertEquals("2 K21 本站到时:09:38 本站发时:09:45", trainRows[1]);
		assertEquals(" 始发:北京西 始发时:06:50 终到:广州 终到时:08:05", rows(trainList, R.id.textviewTrainName)[1]);

		// Tapping the second passing train opens K21's own stop list: six stops, with 长沙 fifth.
		click(trainList, 1);
		QueryShiftActActivity k21 = follow(pass, QueryShiftActActivity.class);
		String[] k21Rows = rows((ListView) k21.findViewById(R.id.stationList), R.id.textviewStationId);
		assertEquals(6, k21Rows.length);
		assertEquals("5:长沙 进:00:30离:00:38", k21Rows[4]);
	}

	@Test
	public void aFailedRequestForTheTrainsThroughAStationEndsTheWait() throws Exception {
		// pass_url names a page the server is not expected to serve, so the request fails; the
		// progress bar is hidden and an error toast is shown.
		Intent intent = new Intent().putExtra("pass_url", "nosuch.jsp").putExtra("queryStationName", "石家庄");
		final PassTrainActivity pass = Robolectric.buildActivity(PassTrainActivity.class, intent).setup().get();
		waitFor(() -> pass.findViewById(R.id.trainProgressBar).getVisibility() == View.GONE);
		assertEquals("查询出错,请稍后重试!", ShadowToast.getTextOfLatestToast());

		// A direct doPost to the server's pass-train page returns a reply beginning JSESSIONID=,
		// so the server itself answers.
		String reply = Util.doPost(MainActivity.pref + "/TrainQuery/passTrain.jsp?station=x", "");
		assertTrue(reply, reply.startsWith("JSESSIONID="));
	}

	@Test
	public void theTrainsTimeAtAStationArrivingAndLeaving() throws Exception {
		// Option id 1 on the main screen opens this input screen.
		final QueryArriveTimeInput input = mainOpens(QueryArriveTimeInput.class, 1);
		final TextView result = (TextView) input.findViewById(R.id.arrive_result);
		((EditText) input.findViewById(R.id.station_edit_text)).setText("石家庄");
		((EditText) input.findViewById(R.id.shift_edit_text)).setText("k21");
		input.findViewById(R.id.query_btn).performClick();
		// The result text starts with 查询中 until the reply replaces it.
		waitFor(() -> !result.getText().toString().startsWith("查询中"));
		assertEquals("K21次列车到达石家庄站的时间是09:38", result.getText().toString());
		// The leave radio button switches the same query from arrival to departure time, 09:38
		// becoming 09:45.
		input.findViewById(R.id.leave_rb).performClick();
		input.findViewById(R.id.query_btn).performClick();
		waitFor(() -> !result.getText().toString().startsWith("查询中"));
		assertEquals("K21次列车从石家庄站开车的时间是09:45", result.getText().toString());
	}

	@Test
	public void anUnknownTrainGetsTheScreensOwnMessage() throws Exception {
		Intent intent = new Intent().putExtra("shift", "G9999").putExtra("shift_time", "2025-01-01")
				.putExtra("from_activity", "QueryShiftActivity");
		final QueryShiftActActivity stops = Robolectric.buildActivity(QueryShiftActActivity.class, intent).setup().get();
		// The screen finishes itself when the server has no such train; waitFor idles until it
		// does.
		waitFor(() -> stops.isFinishing());
		assertEquals("暂无此车信息,调整条件后重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooShortOrEmptyBoxesToastAndQueryNothing() {
		QueryShiftActivity shift = Robolectric.buildActivity(QueryShiftActivity.class).setup().get();
		((EditText) shift.findViewById(R.id.shift_edit_text)).setText("G");
		shift.findViewById(R.id.query_btn).performClick();
		assertEquals("请输入车次!", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(shift).getNextStartedActivity());

		QueryArriveTimeInput time = Robolectric.buildActivity(QueryArriveTimeInput.class).setup().get();
		((EditText) time.findViewById(R.id.shift_edit_text)).setText("G1");
		time.findViewById(R.id.query_btn).performClick();
		// With only a train number filled, the station box is checked and refused first. With a
		// station but no train number, the train toast follows and the result view stays empty.
		assertEquals("请输入车站名称!", ShadowToast.getTextOfLatestToast());
		((EditText) time.findViewById(R.id.station_edit_text)).setText("济南西");
		((EditText) time.findViewById(R.id.shift_edit_text)).setText("");
		time.findViewById(R.id.query_btn).performClick();
		assertEquals("请输入车次!", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) time.findViewById(R.id.arrive_result)).getText().toString());
	}
}
