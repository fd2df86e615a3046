/*
 * Robolectric tests of the city picker: group headers, the side bar jump, filtering, the returned
 * result, the airport list, cancelling with back, and where the comparator puts "#". The picker's
 * lists are static, so each test either refills them or relies on onCreate to load them when
 * empty.
 */
package com.example.sortlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.train.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectMainActivityTest {

	/**
	 * A null type leaves the extra out, so the picker shows the station list.
	 */
	private static SelectMainActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMainActivity.class);
		if (type != null) {
			intent.putExtra("type", type);
		}
		return Robolectric.buildActivity(SelectMainActivity.class, intent).setup().get();
	}

	/**
	 * Builds a fresh row with no recycled view, so each call reflects only that position's data.
	 */
	private static TextView cell(ListView list, int row, int id) {
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
	}

	@Test
	public void stationsAreGroupedFilteredJumpedToAndReturned() {
		// Fresh lists, then a direct run() fills them on this thread before the counts are
		// checked.
		SelectMainActivity.SourceDataListTrain = new ArrayList<SortModel>();
		SelectMainActivity.SourceDataListAir = new ArrayList<SortModel>();
		new LoadStationAirThread(RuntimeEnvironment.getApplication()).run();
		assertEquals(18, SelectMainActivity.SourceDataListTrain.size());
		assertEquals(8, SelectMainActivity.SourceDataListAir.size());

		SelectMainActivity picker = open(null);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		assertEquals(18, list.getCount());
		// Row 0 opens group B and row 1 shares it, so its header is hidden; row 3 is the first row
		// of group G.
		assertEquals("B", cell(list, 0, R.id.catalog).getText().toString());
		assertEquals(View.GONE, cell(list, 1, R.id.catalog).getVisibility());
		assertEquals("G", cell(list, 3, R.id.catalog).getText().toString());
		assertTrue(cell(list, 3, R.id.title).getText().toString().startsWith("广州"));

		View bar = picker.findViewById(R.id.sidrbar);
		// Middle of slot 13 of 27: 13.5/27 of the height gives index 13, which is "N".
		float y = bar.getHeight() * 13.5f / 27; // "N"
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Lets the main looper run pending work so the selection takes effect before the first
		// visible row is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("N", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetters());
		assertEquals("N", ((TextView) picker.findViewById(R.id.dialog)).getText().toString());

		EditText filter = (EditText) picker.findViewById(R.id.filter_edit);
		// Latin text matches by pinyin prefix; the next filter matches Chinese names by substring.
		filter.setText("nanjing");
		assertEquals(2, list.getCount());
		filter.setText("广州");
		assertEquals(2, list.getCount());
		String name = ((SortModel) list.getItemAtPosition(1)).getName();
		// Clicks row 1 of the filtered list, whose name was read just before, to check that this
		// exact name is returned.
		list.performItemClick(null, 1, 1);
		ShadowActivity shadow = Shadows.shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(name, shadow.getResultIntent().getStringExtra("result"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void airportTypeListsTheCitiesAndBackCancels() {
		// The lists are static; if they are empty, onCreate loads them, so this test also passes
		// when run alone.
		SelectMainActivity picker = open("airport");
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		HashSet<String> cities = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			cities.add(((SortModel) list.getItemAtPosition(i)).getName());
		}
		assertEquals(new HashSet<String>(Arrays.asList("北京", "天津", "上海", "南京", "杭州", "武汉", "长沙", "广州")), cities);
		// Back without a choice leaves the result as RESULT_CANCELED.
		picker.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void hashSortsAfterZ() {
		List<SortModel> models = new ArrayList<SortModel>();
		for (String letter : new String[] { "#", "Z", "A" }) {
			SortModel model = new SortModel();
			model.setSortLetters(letter);
			models.add(model);
		}
		// '#' is below 'A' in char order, so a plain compareTo would put it first; the comparator
		// must move it after "Z".
		Collections.sort(models, new PinyinComparator());
		assertEquals("#", models.get(2).getSortLetters());
		assertEquals("Z", models.get(1).getSortLetters());
	}
}
