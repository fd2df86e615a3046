/*
 * Robolectric tests of this package's ad screens: the app wall and its back key, a click on an
 * installed ad, the table plaque and full-screen ad activities, and download progress broadcasts.
 * BoxBusiness holds a shared ads list, so a test that adds to it must clear it again.
 */
package com.fw.tzthree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.core.AdView;
import com.fw.tzthree.core.BoxBusiness;
import com.fw.tzthree.core.FullScreenView;
import com.fw.tzthree.core.TableplaqueAdHolder;
import com.fw.tzthree.model.bean.AppWallAdInfo;
import com.fw.tzthree.model.bean.FullScreenAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdKitTest {

	/**
	 * First child of the activity's content frame, which is the root view the activity set.
	 */
	private static View content(android.app.Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void appWallOpensAndItsBackAnimationClosesIt() {
		FwBoxDActivity wall = Robolectric.buildActivity(FwBoxDActivity.class).setup().get();
		// With no ads in BoxBusiness the grid has no items.
		assertEquals(0, ((GridView) wall.findViewById(0x10088)).getAdapter().getCount());
		// Back is consumed and the screen does not finish at once; it has finished only after 500
		// ms of looper time.
		assertTrue(wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(wall.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void anInstalledAdWithNoLauncherOpensNothing() throws Exception {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.nolauncher";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		// Installs a package that has application info but no launcher activity into the shadow
		// package manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		AppWallAdInfo ad = new AppWallAdInfo();
		// packageName is private on AppWallAdInfo, so reflection sets it to the installed
		// package's name.
		Field packageName = AppWallAdInfo.class.getDeclaredField("packageName");
		packageName.setAccessible(true);
		packageName.set(ad, app.packageName);
		BoxBusiness.getInstance().ads.add(ad);
		try {
			FwBoxDActivity wall = Robolectric.buildActivity(FwBoxDActivity.class).setup().get();
			((GridView) wall.findViewById(0x10088)).performItemClick(null, 0, 0);
			// With no launch intent for that package, the click starts no activity.
			assertNull(shadowOf(wall).getNextStartedActivity());
		} finally {
			// Clears the shared list so later tests, such as the empty-wall one, see no ads.
			BoxBusiness.getInstance().ads.clear();
		}
	}

	@Test
	public void tablePlaqueShowsItsAdViewItselfWithNoParent() {
		// The holder goes in as the extra, and the activity shows an AdView as its own root.
		Intent intent = new Intent().putExtra(Constants.extraAdInfo, new TableplaqueAdHolder());
		FwMA ma = Robolectric.buildActivity(FwMA.class, intent).setup().get();
		View ad = content(ma);
		assertTrue(ad instanceof AdView);
		// A click on the ad view finishes the activity.
		ad.performClick();
		assertTrue(ma.isFinishing());
	}

	@Test
	public void fullScreenAdShowsWithItsExtrasAndElseCloses() {
		Intent full = new Intent().putExtra(Constants.extraButtonDrawable, "close")
				.putExtra(Constants.extraFullScreenAd, new FullScreenAdInfo());
		FwSActivity shown = Robolectric.buildActivity(FwSActivity.class, full).setup().get();
		assertFalse(shown.isFinishing());
		assertTrue(content(shown) instanceof FullScreenView);

		Intent noAd = new Intent().putExtra(Constants.extraButtonDrawable, "close");
		// Without the full-screen ad extra, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(FwSActivity.class, noAd).setup().get().isFinishing());
	}

	/**
	 * Sends a progress broadcast with source tag 5, then idles the looper so the receiver runs
	 * before the assertions.
	 */
	private static void progress(int adId, long current, long total) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.actionDownloadProgress)
				.putExtra("adid", adId).putExtra(Constants.extraSourceTag, 5)
				.putExtra(Constants.extraCurrentSize, current).putExtra(Constants.extraTotalSize, total));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadProgressBecomesTheInstallButtonWhenDone() {
		// Tag 5 matches the broadcasts, and ad id 0 is the one the first progress call matches, as
		// its assertion shows.
		Intent intent = new Intent().putExtra(Constants.extraAdInfo, new AppWallAdInfo())
				.putExtra(Constants.extraSourceTag, 5);
		FwAdDetailActivity detail = Robolectric.buildActivity(FwAdDetailActivity.class, intent).setup().get();
		progress(0, 40, 100);
		assertEquals(40, detail.progressBar.getProgress());
		// A finished download for another ad id is ignored, so the bar stays visible.
		progress(7, 100, 100);
		assertEquals(View.VISIBLE, detail.progressBar.getVisibility());
		// Equal sizes for this ad hide the bar and show the action button with the install text.
		progress(0, 100, 100);
		assertEquals(View.GONE, detail.progressBar.getVisibility());
		assertEquals(View.VISIBLE, detail.actionButton.getVisibility());
		assertEquals("安装", detail.actionButton.getText().toString());
	}
}
