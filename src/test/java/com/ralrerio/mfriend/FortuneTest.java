/*
 * Robolectric tests that drive the fortune screens the way a user would. They open items from the
 * Thêm tab, tap wedges of the radial astrology wheel, drag wheel pickers and press XEM KẾT QUẢ.
 * Every flow goes through `next`, which consumes the intent the current screen started and builds
 * that activity. The helper `head` then waits for the reading loaded into its WebView and returns
 * the `<h3>` heading. `head` also stores the whole page in the static `last`, so tests read `last`
 * right after `show` to check the body text.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrerio.mfriend.object.Menu;
import com.ralrerio.mfriend.object.obCards;
import com.ralrerio.mfriend.object.obNgayTrongTuan;
import com.ralrerio.mfriend.ui.DoubleCardLayout;
import com.ralrerio.mfriend.ui.RadialMenuWidget;
import com.ralrerio.mfriend.utils.RandomUtils;

import kankan.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The fortune readings of Thêm vui: astrology wheel, birth date, love, love tarot and name readings. */
@RunWith(RobolectricTestRunner.class)
public class FortuneTest {
	/**
	 * The year wheels count back from the current year, so item `Y - 1990` selects 1990; the
	 * assertions below depend on that indexing.
	 */
	private static final int Y = Calendar.getInstance().get(Calendar.YEAR);

	@Test
	public void funItemsOpenTheirMenusSignedInAndOut() throws Exception {
		MoreHome more = moreTab(Harness.startSignedIn("fortune_menu", "123456", "Thêm Vui"));
		String fun = "[MenuChiemTinh, MenuKhamPhaNgaySinh, MenuTinhDuyen, MenuBoiBai, MenuBoiTen]";
		// Signed in, the five Thêm vui entries carry menu ids 13 to 17. Signed out, the same five
		// are ids 9 to 13, so each case needs its own starting id.
		assertEquals(fun, opened(more, 13));
		item(more, 12); // Đăng xuất
		assertEquals(fun, opened(more, 9));
	}

	@Test
	public void astrologyWheelReadsEveryPeriod() {
		// Menu id 9 is the astrology entry in the signed-out Thêm list.
		MenuChiemTinh menu = more(Harness.startApp(), 9);
		RadialMenuWidget pie = find(menu.getWindow().getDecorView(), RadialMenuWidget.class);
		// `tap` computes coordinates from the widget's size, so it has to wait until the widget
		// has been laid out.
		Harness.await(() -> pie.getWidth() > 0);
		Harness.await(() -> menu.ivcentre.getDrawable() != null);
		String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
		// the outer ring's signs in order, each read as itself: the sign numbering sent to the server
		String[] signs = { "Bạch Dương", "Kim Ngưu", "Song Tử", "Cự Giải", "Sư Tử", "Xử Nữ", "Thiên Bình", "Bọ Cạp",
				"Nhân Mã", "Ma Kết", "Bảo Bình", "Song Ngư" };
		// Outer wedge i of 12 opens sign i, with i = 0 at the top; this checks the daily reading
		// for every sign.
		for (int i = 0; i < 12; i++)
			assertEquals(signs[i] + " - Ngày " + today, head(sign(menu, pie, i)));

		Calendar c = Calendar.getInstance();
		// The do-while always moves at least one day, so on a Monday this gives the following
		// Monday rather than today.
		do c.add(Calendar.DAY_OF_MONTH, 1);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		// Inner wedge 1 of 6 switches the wheel to the new-week period, shown in the title.
		tap(pie, false, 1, 6);
		assertEquals("Tuần mới", ((TextView) menu.findViewById(R.id.tvTieuDe)).getText().toString());
		assertEquals("Sư Tử - Tuần từ " + new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()), head(sign(menu, pie, 4)));
		// Inner wedge 2 selects next month, and wedge 3 selects next year (Y + 1).
		tap(pie, false, 2, 6);
		c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		assertEquals("Ma Kết - Tháng " + new SimpleDateFormat("MM/yyyy").format(c.getTime()), head(sign(menu, pie, 9)));
		tap(pie, false, 3, 6);
		assertEquals("Bảo Bình - Năm " + (Y + 1), head(sign(menu, pie, 10)));

		// Inner wedge 4 asks for a date in a dialog. The wheels are set year first (2001), then
		// month index 2 (March), then day index 4 (5th), giving 05/03/2001.
		tap(pie, false, 4, 6);
		ChiemTinhChiTiet any = sign(menu, pie, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		spin(d.findViewById(R.id.wheelngaysinh2), Y - 2001);
		spin(d.findViewById(R.id.wheelngaysinh1), 2);
		spin(d.findViewById(R.id.wheelngaysinh), 4);
		d.findViewById(R.id.btn_xemketqua).performClick();
		assertEquals("Song Tử - Ngày 05/03/2001", head(any));

		// Inner wedge 5 asks for a week. Choosing 2020 and month index 1 (February) fills the week
		// rows, and the `tuan2` row is the week starting 3/2/2020.
		tap(pie, false, 5, 6);
		ChiemTinhChiTiet week = sign(menu, pie, 7);
		Dialog w = ShadowDialog.getLatestDialog();
		spin(w.findViewById(R.id.wheelngaysinh1), Y - 2020);
		spin(w.findViewById(R.id.wheelngaysinh), 1);
		assertEquals("Tuần 6: Từ 3/2/2020 đến hết ngày 9/2/2020", ((TextView) w.findViewById(R.id.tuan2)).getText().toString());
		// For February 2020 the fifth week row is shown and the sixth is hidden.
		assertEquals(View.VISIBLE, w.findViewById(R.id.tuan5).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.tuan6).getVisibility());
		w.findViewById(R.id.tuan2).performClick();
		assertEquals("Bọ Cạp - Tuần từ 03/02/2020", head(week));
	}

	@Test
	public void nextWeekRollsOverTheMonthAndYear() {
		BaseActivity a = new BaseActivity();
		// 12/12/2026 is a Saturday, so the new week starts on Monday 14/12.
		assertEquals("14/12/2026", start(a.NgayTuanMoi(12, 12, 2026)));
		// 30/11/2026 is itself a Monday, yet the result is the following Monday, 7/12.
		assertEquals("7/12/2026", start(a.NgayTuanMoi(30, 11, 2026)));
		// the year's last week runs into the next year, or ends on 31/12 (2023)
		assertEquals("4/1/2027", start(a.NgayTuanMoi(30, 12, 2026)));
		assertEquals("4/1/2027", start(a.NgayTuanMoi(2, 1, 2027)));
		assertEquals("1/1/2024", start(a.NgayTuanMoi(31, 12, 2023)));
	}

	@Test
	public void birthDateReadings() throws Exception {
		// Menu id 14 opens the birth-date menu while signed in.
		MenuKhamPhaNgaySinh menu = more(Harness.startSignedIn("fortune_ns", "123456", "Ngày Sinh"), 14);
		Activity f = go(menu, R.id.ngaysinh1);
		// The day wheel starts on item 0, so the first reading is for day 1; item 14 is day 15.
		assertEquals("Người sinh ngày 1", show(f));
		spin(f.findViewById(R.id.wheelngaysinh), 14);
		assertEquals("Người sinh ngày 15", show(f));

		f = go(menu, R.id.ngaysinh7);
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1990);
		assertEquals("Tuổi Canh Ngọ (1990)", show(f));
		spin(f.findViewById(R.id.wheelngaysinh), Y - 2000);
		assertEquals("Tuổi Canh Thìn (2000)", show(f));

		// These five buttons share one day/month form. The default 1/1 falls in Ma Kết, and day
		// item 20 with month item 2 gives 21/3, which falls in Bạch Dương.
		for (int b : new int[] { R.id.ngaysinh2, R.id.ngaysinh3, R.id.ngaysinh4, R.id.ngaysinh5, R.id.ngaysinh6 }) {
			f = go(menu, b);
			assertEquals("Sinh ngày 1/1 - cung Ma Kết", show(f));
			spin(f.findViewById(R.id.wheelngaysinh), 20);
			spin(f.findViewById(R.id.wheelngaysinh1), 2);
			assertEquals("Sinh ngày 21/3 - cung Bạch Dương", show(f));
		}

		f = go(menu, R.id.ngaysinh8);
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1990);
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 2000);
		assertEquals("Tuổi Canh Ngọ làm ăn với tuổi Canh Thìn", show(f));
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1996);
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 2002);
		assertEquals("Tuổi Bính Tý làm ăn với tuổi Nhâm Ngọ", show(f));

		f = go(menu, R.id.ngaysinh9);
		// With the plate field empty, the result button only shows a toast.
		refused(f, "Bạn chưa nhập biển số xe.");
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1990);
		type(f, R.id.editkhamphans, "30A-123.45");
		// The plate's digits sum to 3+0+1+2+3+4+5 = 18, which is expected with "8 nút". In the
		// next case 2+9+5×5 = 36 pairs with "6 nút".
		assertTrue(show(f).equals("Biển số 30A-123.45") && last.contains("Tổng các số: 18, được 8 nút."));
		type(f, R.id.editkhamphans, "29B-555.55");
		assertTrue(show(f).equals("Biển số 29B-555.55") && last.contains("Tổng các số: 36, được 6 nút."));

		f = go(menu, R.id.ngaysinh10);
		refused(f, "Bạn chưa nhập số điện thoại.");
		type(f, R.id.editkhamphans, "0912345678");
		assertEquals("Số điện thoại 0912345678", show(f));
		type(f, R.id.editkhamphans, "0987654321");
		assertEquals("Số điện thoại 0987654321", show(f));
		// A number with the +84 prefix is accepted as typed and echoed unchanged in the heading.
		type(f, R.id.editkhamphans, "+84912345678");
		assertEquals("Số điện thoại +84912345678", show(f));
	}

	@Test
	public void loveReadings() {
		// Menu id 11 opens the love menu in the signed-out Thêm list.
		MenuTinhDuyen menu = more(Harness.startApp(), 11);
		Activity f = go(menu, R.id.tinhduyen1);
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1990);
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 2002);
		// 1990 with 2002 must be described as "tam hợp", and 1990 with 1996 as "lục xung".
		assertTrue(show(f).equals("Tuổi Canh Ngọ và tuổi Nhâm Ngọ") && last.contains("tam hợp"));
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 1996);
		assertTrue(show(f).equals("Tuổi Canh Ngọ và tuổi Bính Tý") && last.contains("lục xung"));

		f = go(menu, R.id.tinhduyen2);
		spin(f.findViewById(R.id.wheelngaysinh), Y - 1990);
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 2000);
		assertTrue(show(f).equals("Tuổi Canh Ngọ và tuổi Canh Thìn") && last.contains("Mệnh"));
		spin(f.findViewById(R.id.wheelngaysinh1), Y - 1996);
		assertEquals("Tuổi Canh Ngọ và tuổi Bính Tý", show(f));

		f = go(menu, R.id.tinhduyen3);
		// The blood-type wheel starts on A, and item 2 is AB.
		assertEquals("Tình yêu của nhóm máu A", show(f));
		spin(f.findViewById(R.id.wheelngaysinh), 2);
		assertEquals("Tình yêu của nhóm máu AB", show(f));
	}

	@Test
	public void loveTarotDealsUntilThePairAndReadsIt() throws Exception {
		// Menu id 16 opens the tarot menu while signed in; the radio buttons pick the gender sent
		// with the intent.
		MenuBoiBai menu = more(Harness.startSignedIn("fortune_bb", "123456", "Bói Bài"), 16);
		menu.findViewById(R.id.radio_boibai_nu).performClick();
		// seed 5: 12/0 and 7/2 do not pair, so the table deals again: 10/3 and 10/3 do
		assertEquals("[12/0 7/2, 10/3 10/3] Lá bài thứ 4", deal(menu, 5, MenuBoiBai.WOMAN));
		menu.findViewById(R.id.radio_boibai_man).performClick();
		// With seed 7 the first deal already pairs, so only one deal is recorded.
		assertEquals("[12/2 12/0] Lá bài thứ 6", deal(menu, 7, MenuBoiBai.MAN));
	}

	@Test
	public void nameReadings() throws Exception {
		MenuBoiTen menu = more(Harness.startSignedIn("fortune_bt", "123456", "Bói Tên"), 17);
		// Each row holds: the toast for an empty name, then two pairs of typed name and expected
		// heading. The rows follow the order of `buttons`.
		String[][] cases = { { "Bạn chưa nhập tên.", "Lan", "Lan - con số 9", "Minh", "Minh - con số 8" },
				{ "Bạn chưa nhập họ và tên.", "Nguyễn Văn An", "Nguyễn Văn An - con số 3", "Trần Thị Mai", "Trần Thị Mai - con số 5" },
				{ "Bạn chưa nhập tên.", "Hương", "Hương - con số 2", "Khoa", "Khoa - con số 8" },
				{ "Bạn chưa nhập Nickname.", "Bi", "Biệt danh của Bi", "Tí", "Biệt danh của Tí" },
				{ "Bạn chưa nhập tên.", "Tuấn", "Tên giang hồ của Tuấn", "Mai", "Tên giang hồ của Mai" } };
		int[] buttons = { R.id.boiten1, R.id.boiten2, R.id.boiten3, R.id.boiten5, R.id.boiten7 };
		for (int i = 0; i < 5; i++) {
			Activity f = go(menu, buttons[i]);
			refused(f, cases[i][0]);
			type(f, R.id.editkhamphans, cases[i][1]);
			assertEquals(cases[i][2], show(f));
			type(f, R.id.editkhamphans, cases[i][3]);
			assertEquals(cases[i][4], show(f));
		}

		Activity f = go(menu, R.id.boiten4);
		// This form has two fields, and each empty one is refused with its own toast before the
		// reading opens.
		refused(f, "Bạn chưa nhập tên của bạn.");
		type(f, R.id.editkhamphans, "An");
		refused(f, "Bạn chưa nhập tên của người ấy.");
		type(f, R.id.editkhamphans1, "Bình");
		assertEquals("An và Bình", show(f));
		type(f, R.id.editkhamphans, "Lan");
		type(f, R.id.editkhamphans1, "Minh Tuấn");
		assertEquals("Lan và Minh Tuấn", show(f));

		f = go(menu, R.id.boiten6);
		// The date form starts at 01/01 of the current year.
		assertEquals("Sinh ngày 01/01/" + Y, show(f));
		// Month and year are set before the day, so the day wheel has already been rebuilt with 29
		// items for February 2024 when item 28 (day 29) is chosen.
		spin(f.findViewById(R.id.wheelngaysinh1), 1);
		spin(f.findViewById(R.id.wheelngaysinh2), Y - 2024);
		spin(f.findViewById(R.id.wheelngaysinh), 28);
		assertEquals("Sinh ngày 29/02/2024", show(f));
	}

	@Test
	public void foreignNameDatePickerKnowsTheDaysOfEachMonth() {
		// The activity is built directly, with no intent, to test its date wheels alone.
		BoiTenChiTietLoai3 f = Robolectric.buildActivity(BoiTenChiTietLoai3.class).setup().get();
		// month, year, days: the day wheel is rebuilt when month or year settles
		int[][] months = { { 2, 2023, 28 }, { 2, 2024, 29 }, { 4, 2024, 30 }, { 1, 2024, 31 }, { 2, 2000, 29 }, { 11, 1999, 30 } };
		for (int[] m : months) {
			spin(f.findViewById(R.id.wheelngaysinh1), m[0] - 1);
			spin(f.findViewById(R.id.wheelngaysinh2), Y - m[1]);
			// Changing the month or year resets the day wheel to its first item.
			assertEquals(0, ((WheelView) f.findViewById(R.id.wheelngaysinh)).getCurrentItem());
			// Asking for item 40 drags the wheel to its end, so the settled item is the month's
			// day count minus one. For February 2023 that is 27, and for February 2000 it is 28 (a
			// leap year).
			assertEquals(m[2] - 1, spin(f.findViewById(R.id.wheelngaysinh), 40));
		}
	}

	// --- the user's gestures, and what the screens show

	private static MoreHome moreTab(TabHome home) {
		// Tab index 4 is the Thêm tab.
		home.getTabHost().setCurrentTab(4);
		return Harness.currentTab(home);
	}

	/** Taps an item of the Thêm tab's list by its menu id. */
	private static void item(MoreHome more, int id) {
		ListView lv = (ListView) more.findViewById(R.id.lvmore);
		// The search runs over the adapter's items rather than visible rows, so it also finds
		// items scrolled out of view.
		for (int p = 0; p < lv.getCount(); p++) {
			Object item = lv.getItemAtPosition(p);
			if (item instanceof Menu && ((Menu) item).getId() == id) {
				// A fresh row view from the adapter stands in as the clicked view, since the
				// position may have no child laid out.
				lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
				return;
			}
		}
		// A missing id fails the test rather than doing nothing.
		throw new AssertionError("no menu item " + id);
	}

	/** Opens an item of the Thêm tab (tab 4). */
	private static <T extends Activity> T more(TabHome home, int id) {
		MoreHome more = moreTab(home);
		item(more, id);
		return next(more);
	}

	/** What the five Thêm vui items open, from the first one's id on. */
	private static String opened(MoreHome more, int first) {
		List<String> l = new ArrayList<>();
		for (int id = first; id < first + 5; id++) {
			item(more, id);
			// Each click queues an intent, and this consumes it. The short class name is given
			// with a leading dot for classes in the app's package, and the substring strips that
			// dot.
			l.add(shadowOf(more).getNextStartedActivity().getComponent().getShortClassName().substring(1));
		}
		return l.toString();
	}

	/** Goes to the activity the screen started, as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) {
		// The intent is consumed, so a second `next` on the same screen sees only a later start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		try {
			// The activity is built from the intent's class name and run through `setup()`, the
			// create-to-resume lifecycle, so the intent's extras are available to it.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity go(Activity from, int button) {
		from.findViewById(button).performClick();
		return next(from);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** XEM KẾT QUẢ is refused with a toast, and nothing opens. */
	private static void refused(Activity form, String toast) {
		form.findViewById(R.id.btn_xemketqua).performClick();
		// The toast is read right after the click, and the null intent proves no reading screen
		// was queued.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** The whole reading last shown. */
	private static String last;

	/** XEM KẾT QUẢ: the reading screen opens and shows its reading; its heading is returned. */
	private static String show(Activity form) {
		// The click queues the reading screen, and `next` builds it so `head` can read what it
		// loads.
		form.findViewById(R.id.btn_xemketqua).performClick();
		return head(next(form));
	}

	/** The heading of the reading the screen loads into wvnoidungcung. */
	private static String head(Activity a) {
		WebView wv = (WebView) a.findViewById(R.id.wvnoidungcung);
		// The reading arrives asynchronously, so this waits for the WebView's first
		// `loadDataWithBaseURL` call.
		Harness.await(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		last = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		// The white `<h3>` wrapper is the page format; on failure the whole page is shown as the
		// message.
		assertTrue(last, last.contains("<font color=\"#ffffff\"><h3>"));
		// The greedy leading `.*` means the text of the last `<h3>` on the page is returned. The
		// `(?s)` flag lets the match cross line breaks.
		return last.replaceAll("(?s).*<h3>(.*?)</h3>.*", "$1");
	}

	/** Taps sign i on the outer ring and opens its reading screen. */
	private static ChiemTinhChiTiet sign(Activity menu, View pie, int i) {
		// Signs sit on the outer ring, 12 wedges wide.
		tap(pie, true, i, 12);
		return next(menu);
	}

	/** Taps wedge i of n on the wheel's inner or outer ring (wedge 0 at the top, clockwise). */
	private static void tap(View pie, boolean outer, int i, int n) {
		// The ring radius is half the smaller side less 2 pixels. The outer ring is hit at 0.79 of
		// it and the inner at 0.38.
		float rong = (Math.min(pie.getWidth(), pie.getHeight()) - 4) / 2f;
		double r = rong * (outer ? 0.79 : 0.38), a = Math.toRadians(i * 360.0 / n);
		// The angle is measured clockwise from the top. For example, i = 3 of 12 gives 90°, a
		// point r to the right of the centre at the centre's height.
		float x = pie.getWidth() / 2f + (float) (r * Math.sin(a)), y = pie.getHeight() / 2f - (float) (r * Math.cos(a));
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap, with no movement between them.
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags a wheel towards an item until it gets there or to the wheel's end; returns where it settled. */
	private static int spin(View v, int item) {
		WheelView w = (WheelView) v;
		long t = SystemClock.uptimeMillis();
		float y = 0;
		// A drag starts at y = 0, and each 6-pixel MOVE nudges the wheel one way.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		// The 5000-step cap ends the drag when the target is past the wheel's end; the wheel then
		// stays at its last item.
		for (int k = 0; w.getCurrentItem() != item && k < 5000; k++) {
			// Moving the finger up (−6) advances to higher items, and moving it down goes back.
			y += w.getCurrentItem() < item ? -6 : 6;
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
		return w.getCurrentItem();
	}

	/**
	 * Trao bài with the deck's random source seeded: the shuffle plays, the table deals until two
	 * cards pair, and the reading opens. Returns the deals (value/suit) and the reading's heading.
	 */
	private static String deal(MenuBoiBai menu, long seed, int gender) throws Exception {
		((Random) ReflectionHelpers.getStaticField(RandomUtils.class, "r_ramdom")).setSeed(seed);
		menu.findViewById(R.id.btn_xemketqua).performClick();
		// `peek` leaves the intent queued, so `next` can still build the shuffle screen after the
		// gender extra is checked.
		assertEquals(gender, shadowOf(menu).peekNextStartedActivity().getIntExtra("gender", 0));
		MenuBoiBai1 shuffle = next(menu);
		// The shuffle screen opens the table only after its animation, so the clock must run until
		// it starts something.
		play(() -> shadowOf(shuffle).peekNextStartedActivity() != null);
		MenuBoiBai2 table = next(shuffle);
		ViewGroup frame = (ViewGroup) table.findViewById(R.id.tarotview_love_2_frameCard);
		List<String> deals = new ArrayList<>();
		// A one-element array lets the lambda update the last seen top card. Because of it, each
		// deal is recorded only once, when child 0 changes.
		View[] top = new View[1];
		play(() -> {
			if (frame.getChildAt(0) != top[0]) {
				top[0] = frame.getChildAt(0);
				deals.add(card(table, frame.getChildAt(0)) + " " + card(table, frame.getChildAt(1)));
			}
			// Dealing ends when the table starts the reading screen.
			return shadowOf(table).peekNextStartedActivity() != null;
		});
		return deals + " " + head(next(table));
	}

	/** A dealt card as value/suit, checking the face it shows is that card's art. */
	private static String card(Activity a, View v) {
		obCards c = ((DoubleCardLayout) v).getObCard();
		// The expected art is the drawable named `tarot_<value>_<quality>`; for example, card 12/0
		// must show `tarot_12_0`.
		int art = a.getResources().getIdentifier("tarot_" + c.getValue() + "_" + c.getQuailty(), "drawable", a.getPackageName());
		assertEquals(art, shadowOf(((DoubleCardLayout) v).getImg2().getBackground()).getCreatedFromResId());
		return c.getValue() + "/" + c.getQuailty();
	}

	/** Lets the clock run (animations, the re-deal timer) until done. */
	private static void play(BooleanSupplier done) {
		// A one-minute wall-clock limit stops a flow that never finishes.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Each round advances the main looper by 50 ms of simulated time for animations and
			// posted timers. The 5 ms real sleep lets background threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String start(obNgayTrongTuan w) {
		// Parts are joined without zero padding, for example "4/1/2027".
		return w.getNgayBatDau() + "/" + w.getThangBatDau() + "/" + w.getNamBatDau();
	}

	private static <T extends View> T find(View v, Class<T> c) {
		// A depth-first search returns the first matching view, or null if the tree has none.
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null) return f;
			}
		return null;
	}
}
