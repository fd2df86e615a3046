/*
 * Exercises the two station-to-station result screens against one TrainServer shared by the whole
 * class: QueryLeftAct for tickets left and QueryStartEndAct for trains with fares. Some tests go
 * through the input screens: they pick stations, set the date in its dialog and press query, then
 * build each next screen from the intent the previous one started, using helpers from
 * QueryShiftTest. Other tests build the result screens from a fixed intent and work their option
 * menus, covering filters by origin and by train type, copying, saving to external storage, and
 * tapping a row to open that train's stops. The last test checks the toasts the input screens show
 * for bad station names.
 */
package com.syvovan.train;

import static com.syvovan.train.QueryShiftTest.click;
import static com.syvovan.train.QueryShiftTest.follow;
import static com.syvovan.train.QueryShiftTest.rows;
import static com.syvovan.train.QueryShiftTest.selectMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.SelectMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import trainserver.TrainServer;

/** Tickets left, and trains and fares, between two stations (issues 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class QueryBetweenStationsTest {
	static TrainServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TrainServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointTheAppAtIt() {
		// This is set before every test because the @After hook writes the fixed address back
		// after each one.
		MainActivity.pref = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void restorePref() {
		MainActivity.pref = "http://203.0.113.10";
	}

	static void fill(Activity input, int box, String text) {
		((EditText) input.findViewById(box)).setText(text);
	}

	/** Picks the date in the input screen's date dialog and starts the query. */
	static void query(Activity input, int year, int month, int day) {
		// Clicking the date box opens a DatePickerDialog, so the date is set through the latest
		// dialog rather than typed.
		input.findViewById(R.id.shift_time_edit_text).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: (2025, 4, 1) gives 2025-05-01 and (2025, 11, 31) gives
		// 2025-12-31, as the asserted headers show.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets whatever the positive button posted run on the main looper before the query button
		// is pressed.
		ShadowLooper.idleMainLooper();
		input.findViewById(R.id.query_btn).performClick();
	}

	static <T extends Activity> T open(Class<T> screen, String start, String end) {
		// firstRowOpens later expects this shift_time, 2025-05-01, to be passed on unchanged to
		// the stops screen.
		Intent intent = new Intent().putExtra("shift_time", "2025-05-01").putExtra("startName", start)
				.putExtra("endName", end).putExtra("from_activity", "test");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.stationList);
	}

	static String[] trains(Activity act) throws Exception {
		// rows first waits until the list has an adapter, so this call also waits for the server's
		// reply.
		return rows(list(act), R.id.textviewStationId);
	}

	/** The header, then G71 and K21 from 石家庄 to 武汉 with the second lines given. */
	static void assertShown(Activity act, String header, String... lines) throws Exception {
		assertEquals(header, ((TextView) act.findViewById(R.id.shift_name_text_view)).getText().toString());
		assertArrayEquals(new String[] { "1 G71 发站:石家庄 到站:武汉", "2 K21 发站:石家庄 到站:武汉" }, trains(act));
		assertArrayEquals(lines, rows(list(act), R.id.textviewStationName));
	}

	/** Taps the first row: the train's stops open for that train. */
	static Intent firstRowOpens(Activity act, String train, String from) {
		click(list(act), 0);
		Intent shift = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(QueryShiftActActivity.class.getName(), shift.getComponent().getClassName());
		assertEquals(train, shift.getStringExtra("shift"));
		// from_activity names the list the row was tapped on, such as "QueryLeftAct" or
		// "QueryStartEndAct".
		assertEquals(from, shift.getStringExtra("from_activity"));
		assertEquals("2025-05-01", shift.getStringExtra("shift_time"));
		return shift;
	}

	static void chooseType(Activity act, int item) {
		// Opens the type dialog from the menu, ticks the item at the given index and confirms. In
		// the tests below, index 5 keeps only K21 in the 北京西 list and index 6 keeps only 1461 in
		// the 天津 lists.
		selectMenu(act, "车型选择");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirmation posted on the main looper before the list is read again.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void ticketsLeftFromMainWithAPickedAndASpokenStation() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.query_left_btn).performClick();
		QueryLeftInput input = follow(main, QueryLeftInput.class);
		input.findViewById(R.id.select_start_btn).performClick();
		// The start button starts the station picker for a result. The picker is built from that
		// same intent, filtered by the romanized name, and its first row is clicked.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(input).getNextStartedActivityForResult();
		SelectMainActivity picker = Robolectric.buildActivity(SelectMainActivity.class, pick.intent).setup().get();
		fill(picker, R.id.filter_edit, "shijiazhuang");
		((ListView) picker.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
		// Delivers the picker's result code and intent back to the input screen, as the system
		// would on return.
		Shadows.shadowOf(input).receiveResult(pick.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
		// The speak button shows a dialog whose view is an EditText; typing a name there and
		// confirming sets the end station.
		input.findViewById(R.id.speak_end_btn).performClick();
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(voice).getView()).setText("武汉");
		voice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		query(input, 2025, 4, 1);

		assertShown(follow(input, QueryLeftAct.class), "石家庄-武汉(2025-05-01),无票车次不显示\n点列表项可查车信息，更多点菜单键",
				" 发时:08:12 到时:11:40\n余票信息:商务座:无 一等座:12 二等座:无 ",
				" 发时:09:45 到时:19:40\n余票信息:软卧:4 硬卧:15 硬座:200 无座:无 ");
	}

	@Test
	public void ticketsLeftMenuFiltersCopyAndARowOpensItsTrain() throws Exception {
		QueryLeftAct left = open(QueryLeftAct.class, "北京西", "武汉");
		assertEquals(2, trains(left).length);
		assertEquals("2 G71(始发车) 发站:北京西 到站:武汉", trains(left)[1]);
		// From 北京西 both trains start at that station, so the origin-only filter keeps both rows.
		// From 石家庄 further down, it keeps none and a count toast shows 0.
		selectMenu(left, "只显示始发车");
		assertEquals(2, trains(left).length);
		chooseType(left, 5);
		assertArrayEquals(new String[] { "1 K21(始发车) 发站:北京西 到站:武汉" }, trains(left));
		// The intent also carries the train's id and the start station the list was queried from.
		Intent shift = firstRowOpens(left, "K21", "QueryLeftAct");
		assertEquals("240000K2100C", shift.getStringExtra("shift_id"));
		assertEquals("北京西", shift.getStringExtra("startName"));
		selectMenu(left, "复制到粘贴板");
		String copied = ((ClipboardManager) left.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
		// The copy keeps the filtered order, K21 first, and joins rows with a newline, a dashed
		// line and a newline.
		assertTrue(copied.startsWith("1 K21发站:北京西 到站:武汉 发时:06:50 到时:19:40\n余票信息:商务座:-- "));
		assertTrue(copied.contains("软卧:4 硬卧:15 软座:-- 硬座:200 无座:无 \n--------------------------------\n2 G71发站:北京西"));
		selectMenu(left, "显示全部");
		assertEquals(2, trains(left).length);

		QueryLeftAct midway = open(QueryLeftAct.class, "石家庄", "武汉");
		assertEquals(2, trains(midway).length);
		selectMenu(midway, "只显示始发车");
		assertEquals(0, list(midway).getAdapter().getCount());
		assertEquals("有0条符合条件的记录", ShadowToast.getTextOfLatestToast());

		QueryLeftAct tianjin = open(QueryLeftAct.class, "天津", "南京");
		assertEquals(2, trains(tianjin).length);
		chooseType(tianjin, 6);
		assertArrayEquals(new String[] { "1 1461 发站:天津 到站:南京" }, trains(tianjin));
	}

	@Test
	public void trainsAndFaresFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.queryby_start_end_station_btn).performClick();
		QueryStartEndInput input = follow(main, QueryStartEndInput.class);
		fill(input, R.id.start_edit_text, "石家庄");
		fill(input, R.id.end_edit_text, "武汉");
		query(input, 2025, 11, 31);

		assertShown(follow(input, QueryStartEndAct.class), "石家庄-武汉(2025-12-31)\n点击列表项可查该车详情,仅参考",
				" 发时:08:12 到时:11:40\n 始发站:北京西 终到站:广州南\n 始站到本站票价:商务座:1175 一等座:626 二等座:392 ",
				" 发时:09:45 到时:19:40\n 始发站:北京西 终到站:广州\n 始站到本站票价:软卧上/下:275 硬座:110 ");
	}

	@Test
	public void trainsAndFaresMenuFiltersSaveAndARowOpensItsTrain() throws Exception {
		QueryStartEndAct startEnd = open(QueryStartEndAct.class, "天津", "南京");
		String[] all = { "1 1461 发站:天津 到站:南京", "2 T109 发站:天津 到站:南京" };
		assertArrayEquals(all, trains(startEnd));
		selectMenu(startEnd, "只显示始发车");
		// For 天津 the origin-only filter leaves no rows, and the show-all entry brings both trains
		// back in their first order.
		assertEquals(0, list(startEnd).getAdapter().getCount());
		selectMenu(startEnd, "显示全部");
		assertArrayEquals(all, trains(startEnd));
		chooseType(startEnd, 6);
		assertArrayEquals(new String[] { "1 1461 发站:天津 到站:南京" }, trains(startEnd));
		firstRowOpens(startEnd, "1461", "QueryStartEndAct");

		selectMenu(startEnd, "保存到存储卡");
		// The file is train/<date>-<start>-<end>.txt in external storage and holds exactly what
		// getOkStr returns.
		File saved = new File(Environment.getExternalStorageDirectory(), "train/2025-05-01-天津-南京.txt");
		assertEquals(startEnd.getOkStr(), new String(Files.readAllBytes(saved.toPath())));

		// a record with too few fields is left out and the others keep keys 0, 1 ...
		String record = "starEndTrain~~1~~X1~~u~~g~~天津~~08:00~~南京~~12:00~~天津~~南京~~-~~-~~-~~-~~-~~-~~-~~-";
		// Each full record has 19 "~~"-separated fields and the middle one has 12. Both kept
		// records carry 1 in their number field, yet X3 is shown as row 2, so rows are numbered by
		// their position in the list.
		startEnd.analyData3(record + "<hr/>starEndTrain~~2~~X2~~u~~g~~天津~~09:00~~南京~~13:00~~天津~~南京~~-<hr/>"
				+ record.replace("X1", "X3"));
		assertArrayEquals(new String[] { "1 X1 发站:天津 到站:南京", "2 X3 发站:天津 到站:南京" }, trains(startEnd));
		assertTrue(startEnd.getOkStr().contains("2 X3"));
	}

	@Test
	public void inputChecksToastAndStartNothing() {
		QueryLeftInput left = Robolectric.buildActivity(QueryLeftInput.class).setup().get();
		fill(left, R.id.start_edit_text, "北");
		fill(left, R.id.end_edit_text, "上海");
		left.findViewById(R.id.query_btn).performClick();
		// A one-character start name is refused before any request is made.
		assertEquals("请输入起始站名称!", ShadowToast.getTextOfLatestToast());
		fill(left, R.id.start_edit_text, "北京");
		fill(left, R.id.end_edit_text, "上海东");
		left.findViewById(R.id.query_btn).performClick();
		assertEquals("输入终点站名暂不存在!", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(left).getNextStartedActivity());

		QueryStartEndInput startEnd = Robolectric.buildActivity(QueryStartEndInput.class).setup().get();
		fill(startEnd, R.id.start_edit_text, "北京");
		// An end box holding a space, one character and a full-width full stop is rejected with
		// the end-station toast.
		fill(startEnd, R.id.end_edit_text, " 沪。");
		startEnd.findViewById(R.id.query_btn).performClick();
		assertEquals("请输入终点站名称!", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(startEnd).getNextStartedActivity());
	}
}
