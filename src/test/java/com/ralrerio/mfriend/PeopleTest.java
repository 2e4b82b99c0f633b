/*
 * Tests finding people on the Home tab: the member grid and its pager pages, the suggestion strip,
 * the search popup with its result list, and nearby. Tests create their own users through
 * Harness.standIn, tagging names with a per-run stamp. They can then pick out their users among
 * those other tests left on the same server. Touch is simulated with drag, spinners are set with
 * pick, and popups are opened with openSearch. Results are checked through Harness.texts, adapter
 * items and the intents that taps start.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.utils.Constanst;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding people: the Kết bạn grid, the suggestion strip, the search popup and its results, nearby. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Test
	public void browseButtonsModesPagingOnlineAndTapToTimeline() throws Exception {
		// Makes 21 users, numbered 01 to 21 with two digits, keeping the ids of the first and the
		// last.
		String st = stamp(), first = add("a" + st + "x1", "Pg" + st + " 01", ""), last = null;
		for (int i = 2; i <= 21; i++) last = add("a" + st + "x" + i, "Pg" + st + " " + (i < 10 ? "0" : "") + i, "");
		// The signed-in account is made after the others, so it is the newest member.
		Home home = Harness.currentTab(Harness.startSignedIn("a" + st, "123456", "Pg" + st + " Me"));
		home.findViewById(R.id.btn_tvmoi).performClick();
		assertEquals(1, Home.pageHome.getCurrentItem());
		assertEquals(Color.WHITE, ((Button) home.findViewById(R.id.btn_tvmoi)).getCurrentTextColor());
		View page = page(home, "Thành viên mới");
		PullToRefreshBase<GridView> ptr = page.findViewById(R.id.gridViewHome);
		GridView grid = ptr.getRefreshableView();
		Harness.await(() -> grid.getCount() == 20);
		// Newest first: the account itself, then user 21; the Online badges are removed before
		// comparing.
		assertTrue(Harness.texts(grid).replace("[Online] | ", "").startsWith("Pg" + st + " Me | Pg" + st + " 21 | "));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertTimeline(home, last);
		// Scrolling to the end loads the next page. 22 users fill positions 0 to 21: the account
		// at 0, users 21 down to 2 at positions 1 to 20, and user 1 at 21.
		drag(ptr, 0, -6000);
		Harness.await(() -> grid.getCount() > 20);
		assertEquals(first, ((objUser) grid.getItemAtPosition(21)).getId());

		page.findViewById(R.id.ivviewlist).performClick();
		frames();
		// List mode shows one column with each user's place, and grid mode shows three columns
		// without it.
		assertEquals(1, grid.getNumColumns());
		assertTrue(Harness.texts(grid).contains("Sống ở "));
		page.findViewById(R.id.ivviewgrid).performClick();
		frames();
		assertEquals(3, grid.getNumColumns());
		assertFalse(Harness.texts(grid).contains("Sống ở "));

		home.findViewById(R.id.btn_online).performClick();
		assertEquals(2, Home.pageHome.getCurrentItem());
		// Asks the server directly until it lists this account as online; only then can the Online
		// page contain it.
		Harness.await(() -> {
			try {
				return Harness.get(Constanst.URLData + "getonlineuser&limit=500").toString().contains(objTaiKhoan._id);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		PullToRefreshBase<GridView> online = page(home, "Online").findViewById(R.id.gridViewHome);
		drag(online, 0, 600);
		// users other tests left online come first: page on until I am listed
		Harness.await(() -> {
			GridView g = online.getRefreshableView();
			for (int i = 0; i < g.getCount(); i++)
				if (((objUser) g.getItemAtPosition(i)).getId().equals(objTaiKhoan._id)) return true;
			drag(online, 0, -6000);
			return false;
		});

		// A swipe right goes back one pager page, and the Thành viên mới button turns white again.
		drag(Home.pageHome, 250, 0);
		assertEquals(1, Home.pageHome.getCurrentItem());
		assertEquals(Color.WHITE, ((Button) home.findViewById(R.id.btn_tvmoi)).getCurrentTextColor());
		home.findViewById(R.id.btn_tatca).performClick();
		assertEquals(0, Home.pageHome.getCurrentItem());
	}

	@Test
	public void shortPageEndsPagingAndPullStartsOver() throws Exception {
		String st = stamp();
		// 21 users guarantee at least one page beyond the first 20.
		for (int i = 1; i <= 21; i++) add("b" + st + "x" + i, "Pe" + st + " " + i, "");
		Home home = Harness.currentTab(Harness.startApp());
		View page = page(home, "Tất cả");
		PullToRefreshBase<GridView> ptr = page.findViewById(R.id.gridViewHome);
		GridView grid = ptr.getRefreshableView();
		View progress = page.findViewById(R.id.progress_load);
		Harness.await(() -> grid.getCount() == 20);
		int before;
		// Keeps paging while each load adds exactly 20 rows; a shorter page ends the loop.
		do {
			before = grid.getCount();
			drag(ptr, 0, -6000);
			Harness.await(() -> progress.getVisibility() == View.GONE);
		} while (grid.getCount() == before + 20);
		int end = grid.getCount();
		// Added after paging ended, so another scroll to the end must add nothing.
		add("b" + st + "late", "Pe" + st + " late", "");
		drag(ptr, 0, -6000);
		Harness.await(() -> progress.getVisibility() == View.GONE);
		assertEquals(end, grid.getCount());
		// Scrolls back to the top, then pulls down to refresh, which starts over at one page of
		// 20.
		drag(ptr, 0, 20000);
		drag(ptr, 0, 600);
		Harness.await(() -> grid.getCount() == 20);
		assertTrue(end > 20);
	}

	@Test
	public void suggestionStripShowsTheListOnceAfterEachPull() throws Exception {
		Home home = Harness.currentTab(Harness.startApp());
		// The server's count, asked directly, so the strip can be checked to hold each suggestion
		// exactly once.
		int n = Harness.get(Constanst.URLData + "suggesstion_user").getJSONArray("data").length();
		ViewGroup strip = home.findViewById(R.id.llNoiBat);
		Harness.await(() -> strip.getChildCount() > 0);
		assertEquals(n, strip.getChildCount());
		View shown = strip.getChildAt(0);
		drag(home.findViewById(R.id.hsvNoiBat), 600, 0);
		// A pull sideways rebuilds the strip; the count check after it catches rows added twice.
		Harness.await(() -> strip.getChildAt(0) != shown);
		assertEquals(n, strip.getChildCount());
		assertTrue(Harness.texts(strip).startsWith("lan | minh | "));
		strip.getChildAt(1).performClick();
		assertTimeline(home, "u2");
	}

	@Test
	public void searchByGenderAgeAndNamePagesBy20AndOpensTimeline() throws Exception {
		String st = stamp(), first = add("c" + st + "x1", "Sx" + st + " 01", "&gender=2&dob=" + dob(20));
		// Odd numbers are aged 20 and even ones 25, so all 21 women fall in the range 20 to 25.
		for (int i = 2; i <= 21; i++) add("c" + st + "x" + i, "Sx" + st + " " + i, "&gender=2&dob=" + dob(i % 2 == 0 ? 25 : 20));
		// Outside the search: one too old, one too young and one man, all with matching names.
		add("c" + st + "old", "Sx" + st + " old", "&gender=2&dob=" + dob(26));
		add("c" + st + "yng", "Sx" + st + " yng", "&gender=2&dob=" + dob(19));
		add("c" + st + "nam", "Sx" + st + " nam", "&gender=1&dob=" + dob(20));
		Home home = Harness.currentTab(Harness.startApp());
		View popup = openSearch(home);
		pick(popup, R.id.spGioiTinh, "Nữ");
		pick(popup, R.id.sptuoitu, "20");
		pick(popup, R.id.sptuoiden, "25");
		pick(popup, R.id.sp_nangcao, "Theo tên");
		((EditText) popup.findViewById(R.id.txt_username_search)).setText("sx" + st);
		popup.findViewById(R.id.btn_TimKiem).performClick();
		TimKiemHome found = next(home, TimKiemHome.class);
		PullToRefreshListView ptr = found.findViewById(R.id.lvtimkiem);
		ListView list = ptr.getRefreshableView();
		Harness.await(() -> rows(list) == 20);
		drag(ptr, 0, -6000);
		// A second page of exactly 1 row shows the three users outside the range were left out.
		Harness.await(() -> rows(list) == 21);
		// Rows start at 1 because the list's loading header sits at position 0; the pattern leaves
		// out the old and young names.
		for (int i = 1; i <= 21; i++) assertTrue(((objUser) list.getItemAtPosition(i)).getFullName().matches("Sx" + st + " \\d+"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertTimeline(found, first);
	}

	@Test
	public void searchTextIsRequiredUnlessChonAndTheResultsPopupSearchesItsOwnText() throws Exception {
		// A number unique to this run: "08" plus the last eight digits of nanoTime, e.g.
		// ...123456789 gives "0823456789".
		String st = stamp(), phone = String.format("08%08d", System.nanoTime() % 100000000L);
		String id = add("d" + st, "Rs" + st + " Tel", "&gender=1&phone=" + phone + "&dob=" + dob(22));
		add("d" + st + "two", "Rs" + st + " Two", "&gender=1&dob=" + dob(22));
		Home home = Harness.currentTab(Harness.startApp());
		View popup = openSearch(home);
		pick(popup, R.id.sp_nangcao, "Theo SĐT");
		popup.findViewById(R.id.btn_TimKiem).performClick();
		// A phone search with empty text only shows the toast and starts nothing.
		assertEquals("Vui lòng nhập thông tin", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		popup = openSearch(home);
		pick(popup, R.id.sp_nangcao, "Chọn");
		popup.findViewById(R.id.btn_TimKiem).performClick();
		TimKiemHome found = next(home, TimKiemHome.class);
		ListView list = ((PullToRefreshListView) found.findViewById(R.id.lvtimkiem)).getRefreshableView();
		Harness.await(() -> rows(list) > 1);

		popup = openSearch(found);
		pick(popup, R.id.sp_nangcao, "Theo SĐT");
		((EditText) popup.findViewById(R.id.txt_username_search)).setText(phone);
		popup.findViewById(R.id.btn_TimKiem).performClick();
		Harness.await(() -> rows(list) == 1);
		assertEquals(id, ((objUser) list.getItemAtPosition(1)).getId());
	}

	@Test
	public void aSearchStartedWhileTheLastIsLoadingShowsOnlyItsOwnResults() throws Exception {
		String st = stamp(), id = add("e" + st, "Ns" + st + " One", "&gender=1&dob=" + dob(22));
		Home home = Harness.currentTab(Harness.startApp());
		View popup = openSearch(home);
		pick(popup, R.id.sp_nangcao, "Chọn");
		// Holds the first search's request, so the second one is started while the first is still
		// loading.
		CountDownLatch network = Harness.slowNetwork();
		try {
			popup.findViewById(R.id.btn_TimKiem).performClick();
			TimKiemHome found = next(home, TimKiemHome.class);
			popup = openSearch(found);
			((EditText) popup.findViewById(R.id.txt_username_search)).setText("ns" + st);
			popup.findViewById(R.id.btn_TimKiem).performClick();
			network.countDown();
			ListView list = ((PullToRefreshListView) found.findViewById(R.id.lvtimkiem)).getRefreshableView();
			// Waits until the last row is this user, then requires it to be the only row, so
			// nothing from the held search is mixed in.
			Harness.await(() -> rows(list) > 0 && id.equals(((objUser) list.getItemAtPosition(rows(list))).getId()));
			assertEquals(1, rows(list));
		} finally {
			network.countDown();
		}
	}

	@Test
	public void nearbyShowsSampleRowsAndAddsMoreOnScroll() {
		Home home = Harness.currentTab(Harness.startApp());
		View popup = openSearch(home);
		popup.findViewById(R.id.btn_quanhday).performClick();
		assertEquals(View.GONE, popup.findViewById(R.id.lltimkiemluachon).getVisibility());
		PullToRefreshListView ptr = popup.findViewById(R.id.lvdanhba);
		ListView list = ptr.getRefreshableView();
		// Nearby fills 10 sample rows at once, without waiting for the server.
		assertEquals(10, rows(list));
		frames();
		assertTrue(Harness.texts(list).contains("User 0 | "));
		drag(ptr, 0, -6000);
		Harness.await(() -> rows(list) == 20);
		// Scrolling to the top and pulling brings the list back to 10 rows and ends the refresh.
		drag(ptr, 0, 20000);
		drag(ptr, 0, 600);
		assertEquals(10, rows(list));
		assertFalse(ptr.isRefreshing());
	}

	private static String stamp() {
		// Base 36 keeps the stamp short, lower case and unique for each run.
		return Long.toString(System.nanoTime(), 36);
	}

	/** An activated user made through the stand-in's admin call (a test's own setup); returns its id. */
	private static String add(String username, String fullname, String more) throws Exception {
		// Returns the id the server assigns, taken from data._id of its reply.
		return Harness.standIn("adduser&password=123456&username=" + username + "&fullname="
				+ URLEncoder.encode(fullname, "UTF-8") + more).getJSONObject("data").getString("_id");
	}

	/** A d-m-yyyy birth date that makes its owner the given age today. */
	private static String dob(int age) {
		// Ten days past the birthday, so the age holds whatever the day: today less 20 years and
		// 10 days is a 20-year-old.
		LocalDate d = LocalDate.now().minusYears(age).minusDays(10);
		return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
	}

	/** The pager page whose title is shown. */
	private static View page(Home home, String title) {
		// Finds the page by its title text rather than by child index.
		for (int i = 0; i < Home.pageHome.getChildCount(); i++) {
			View p = Home.pageHome.getChildAt(i);
			if (((TextView) p.findViewById(R.id.tvpage)).getText().toString().equals(title)) return p;
		}
		throw new AssertionError("no page " + title);
	}

	/** Taps the magnifier and returns the search popup's content. */
	private static View openSearch(BaseActivity a) {
		a.findViewById(R.id.btn_search).performClick();
		assertTrue(a.popupWindow.isShowing());
		// Runs the popup's layout before its content is used.
		frames();
		return a.popupWindow.getContentView();
	}

	/** Picks the spinner row that shows the given text. */
	private static void pick(View popup, int id, String shown) {
		Spinner sp = popup.findViewById(id);
		// If no row shows the text the selection stays as it was, and the assertion below fails.
		for (int i = 0; i < sp.getCount(); i++) if (sp.getItemAtPosition(i).equals(shown)) sp.setSelection(i);
		assertEquals(shown, sp.getSelectedItem());
	}

	/** Rows of a pull-to-refresh list, without its loading header and footer. */
	private static int rows(ListView list) {
		// A null adapter counts as 0; e.g. a count of 22 with one header and one footer gives 20
		// rows.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// Consumes the recorded intent, checks its target class and builds that screen from it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void assertTimeline(Activity from, String id) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(Timeline.class.getName(), i.getComponent().getClassName());
		// The timeline receives the user's id in the "id" extra.
		assertEquals(id, i.getStringExtra("id"));
	}

	/** Runs the pending frames (layout of a newly shown popup or view). */
	private static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger drag by (dx, dy) from the edge it moves away from, in slow steps, released still. */
	private static void drag(View v, float dx, float dy) {
		long t0 = SystemClock.uptimeMillis(), t = t0;
		// Starts 2 pixels from the edge opposite to the movement, e.g. dy -6000 starts near the
		// bottom and moves up.
		float x = dx > 0 ? 2 : dx < 0 ? v.getWidth() - 2 : v.getWidth() / 2f;
		float y = dy > 0 ? 2 : dy < 0 ? v.getHeight() - 2 : v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 40 moves 20 ms apart, each a 40th of the distance, e.g. 150 pixels for dy -6000.
		for (int i = 0; i < 40; i++) {
			x += dx / 40;
			y += dy / 40;
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t += 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting 1000 ms after the last move gives the gesture no fling speed.
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		Harness.await(() -> true);
	}
}
