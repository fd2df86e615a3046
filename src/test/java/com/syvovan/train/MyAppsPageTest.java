/*
 * Checks the app list screen against a local TrainServer. The screen shows three rows at once and
 * grows to four once the server's reply is handled on the main looper. A row's download button
 * starts a view intent for its link. When a later request fails, both the shown list and the list
 * later screens load stay at four rows. MainActivity.pref is pointed at the server for the test
 * and reset in the finally block.
 */
package com.syvovan.train;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import trainserver.TrainServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppsPageTest {

	private static String title(ListView list, int position) {
		// Inflates a new row for the position and reads its textIcon view, which here shows the
		// entry name with its download URL appended.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textIcon)).getText().toString();
	}

	@Test
	public void builtInOrCachedEntriesFirstThenTheServersListWithDownloads() throws Exception {
		TrainServer server = TrainServer.start(0);
		String pref = "http://127.0.0.1:" + server.getPort();
		MainActivity.pref = pref;
		try {
			// create() runs no queued message, so the server's reply waits until the looper idles
			MyAppsPage page = Robolectric.buildActivity(MyAppsPage.class).create().get();
			ListView list = page.getListView();
			assertEquals(3, list.getCount());
			assertEquals("全国火车票实时查询" + pref + "/TrainQuery/TrainQuery.apk", title(list, 0));
			// waitFor idles the main looper between polls, so the posted reply is handled while
			// this loop waits.
			QueryShiftTest.waitFor(() -> list.getCount() != 3);
			assertEquals(4, list.getCount());
			assertEquals("天气预报" + pref + "/weather/Weather.apk", title(list, 2));

			View row = list.getAdapter().getView(3, null, list);
			row.findViewById(R.id.down_btn).performClick();
			Intent download = Shadows.shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(pref + "/trace/Trace.apk", download.getDataString());

			// A screen created after the reply shows four rows at once, so the fetched list is
			// kept for later launches.
			MyAppsPage again = Robolectric.buildActivity(MyAppsPage.class).create().get();
			assertEquals(4, again.getListView().getCount());

			// with the server gone the list and its cache stay as they were
			server.stop();
			MyAppsPage failed = Robolectric.buildActivity(MyAppsPage.class).create().get();
			// The failed request runs on a Version.SendDataThread, so the test waits until no such
			// thread is alive before idling the looper.
			QueryShiftTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Version.SendDataThread));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, failed.getListAdapter().getCount());
			assertEquals(4, Robolectric.buildActivity(MyAppsPage.class).create().get().getListView().getCount());
		} finally {
			server.stop();
			MainActivity.pref = "http://203.0.113.10";
		}
	}
}
