/*
 * Robolectric tests of the ticket sale point screens against a local TrainServer. They cover a
 * city's list with filtering, clipboard copy, saving to storage and map links. They also cover the
 * nearest points with distances, bearings, compass type and a radius change, and the menu while a
 * load is still pending. start() fixes a GPS location and points MainActivity.pref at the server
 * before each test, and stop() resets both static fields afterwards. Helpers from QueryShiftTest
 * follow started activities, read row texts and pick menu items.
 */
package com.syvovan.train;

import static com.syvovan.train.QueryShiftTest.click;
import static com.syvovan.train.QueryShiftTest.follow;
import static com.syvovan.train.QueryShiftTest.rows;
import static com.syvovan.train.QueryShiftTest.selectMenu;
import static com.syvovan.train.QueryShiftTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import trainserver.TrainServer;

/** Ticket sale points of a city and the nearest ones (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class SellStationTest {
	TrainServer server;
	MainActivity main;

	@Before
	public void start() throws Exception {
		// Started with port 0, so every URL takes the real port from getPort() rather than a fixed
		// number.
		server = TrainServer.start(0);
		// The fix is in place before the activity is built, so setup already sees latitude
		// 39.9029, longitude 116.4271.
		MainActivity.location = new Location("gps");
		MainActivity.location.setLongitude(116.4271);
		MainActivity.location.setLatitude(39.9029);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.pref = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stop() {
		server.stop();
		// Moves pref off the stopped server's port so nothing later reaches it.
		MainActivity.pref = "http://203.0.113.10";
		MainActivity.location = null;
	}

	/**
	 * Works on the latest AlertDialog and skips the list click when item is negative. It then
	 * presses the positive button and idles the main looper so the click's posted work runs before
	 * the caller asserts.
	 */
	static void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0)
			Shadows.shadowOf(dialog).clickOnItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address of the row's 查看地图 link. */
	static String mapLink(ListView list, int position) {
		// Builds a fresh row view through the adapter and returns the URL of the first URLSpan in
		// its name text; it throws if that text carries no link.
		TextView text = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textviewStationName);
		Spanned spanned = (Spanned) text.getText();
		return spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void aCitysSalePointsFilteredCopiedSavedAndMapped() throws Exception {
		main.findViewById(R.id.sell_station_btn).performClick();
		QuerySellStation input = follow(main, QuerySellStation.class);
		((Spinner) input.findViewById(R.id.province_spinner)).setSelection(10, false);
		// Idling lets the spinner's selection take effect before the query button is pressed; the
		// saved file name below shows index 10 leads to 广东 with 广州 as the city.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		input.findViewById(R.id.query_btn).performClick();
		final QuerySellStationAct act = follow(input, QuerySellStationAct.class);
		ListView list = (ListView) act.findViewById(R.id.stationList);
		// Rows are numbered from 1.
		assertArrayEquals(new String[] {"1 天河代售点", "2 越秀代售点"}, rows(list, R.id.textviewStationId));
		assertEquals("地址:广州市天河区天河路208号\n营业时间:08:30-20:00  查看地图\n", rows(list, R.id.textviewStationName)[0]);
		assertEquals("http://m.amap.com/search/mapview/keywords=%E5%B9%BF%E5%B7%9E%E5%B8%82%E5%A4%A9%E6%B2%B3%E5%8C%BA%E5%A4%A9%E6%B2%B3%E8%B7%AF208%E5%8F%B7",
				mapLink(list, 0));

		selectMenu(act, "太多,过滤一些");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filterContent)).setText("越秀区");
		// The filter dialog has no list, so only OK is pressed; the one remaining row is
		// renumbered 1.
		choose(-1);
		assertArrayEquals(new String[] {"1 越秀代售点"}, rows(list, R.id.textviewStationId));
		selectMenu(act, "复制到粘贴板");
		String copied = ((ClipboardManager) act.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
		// Each point is its id and name, the details, then a blank line and a dashed separator.
		assertEquals("1 越秀代售点地址:广州市越秀区环市西路159号\n营业时间:08:00-18:00\n\n------------------\n", copied);
		selectMenu(act, "保存到存储卡");
		// The file goes under train/ in external storage, named from province, city and 售票点, and
		// holds exactly the clipboard text.
		File saved = new File(Environment.getExternalStorageDirectory(), "train/广东广州售票点.txt");
		assertEquals(copied, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		click(list, 0);
		// The map screen is not started at once by the click, so the test polls until a start is
		// queued.
		waitFor(() -> Shadows.shadowOf(act).peekNextStartedActivity() != null);
		GaodeMapView map = follow(act, GaodeMapView.class);
		// q= takes latitude first, then longitude.
		assertEquals("http://m.amap.com/#!poi!!q=23.149,113.256",
				Shadows.shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void nearestByDistanceThenAnotherRadiusKeepingTheCompassType() throws Exception {
		main.findViewById(R.id.near_btn).performClick();
		// The near screen is built from the intent main started, so its extras carry over, and the
		// controller is kept to run pause, stop and destroy later.
		ActivityController<NearSellStationAct> screen = Robolectric.buildActivity(NearSellStationAct.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup();
		final NearSellStationAct near = screen.get();
		final ListView list = (ListView) near.findViewById(R.id.stationList);
		// Nearest first.
		assertArrayEquals(new String[] {"1 崇文门代售点", "2 王府井代售点", "3 西单代售点", "4 丰台代售点"},
				rows(list, R.id.textviewStationId));
		assertEquals("地址:北京市东城区崇文门外大街3号\n营业时间:08:00-18:00 距离:1.0公里 \n 查看地图",
				rows(list, R.id.textviewStationName)[0]);
		assertEquals("http://m.amap.com/#!poi!!q=39.8990,116.4170", mapLink(list, 0));
		// Bearings from the fix to each point, in degrees with one decimal. For example, 崇文门 at
		// 39.8990, 116.4170 lies south-west of 39.9029, 116.4271, which gives 243.3.
		String[] bearings = {"243.3", "311.8", "279.9", "247.8"};
		for (int i = 0; i < 4; i++)
			assertEquals(bearings[i], near.getItem(i).orient);

		selectMenu(near, "校准罗盘");
		// Item 1 is the second compass type, stored as the string "1", and it must outlast the
		// radius change below.
		choose(1);
		selectMenu(near, "查找半径");
		choose(0);
		// Reloading for the new radius is asynchronous, so the test waits until the list holds 3
		// points.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("1", NearSellStationListAdapter.compassType);

		// The compass listener must be dropped on destroy, and the location probe thread must end
		// within 2 seconds.
		assertTrue(QueryInfoTest.compassListens(near));
		screen.pause().stop().destroy();
		assertFalse(QueryInfoTest.compassListens(near));
		near.probeLocationThread.join(2000);
		assertFalse(near.probeLocationThread.isAlive());
	}

	@Test
	public void theMenuWhileTheSalePointsAreLoading() throws Exception {
		// The socket accepts but never answers, so the load stays pending while the menu is used;
		// try-with-resources closes it.
		try (ServerSocket silent = new ServerSocket(0)) {
			MainActivity.pref = "http://127.0.0.1:" + silent.getLocalPort();
			Intent intent = new Intent().putExtra("province", "广东").putExtra("city", "广州");
			QuerySellStationAct act = Robolectric.buildActivity(QuerySellStationAct.class, intent).setup().get();
			selectMenu(act, "显示全部");
			// With no data yet, 显示全部 leaves the list without an adapter.
			assertNull(((ListView) act.findViewById(R.id.stationList)).getAdapter());
		}
	}
}
