/*
 * Tests the entries of the Thêm menu and the screens they open. Each test starts the app, signed
 * in with a fresh account or not, and opens the Thêm tab through Harness. It taps an item by its
 * shown label, then takes the intent Robolectric recorded and either checks it or builds that
 * activity and checks its views. Package and page checks go to the backend and wait for its
 * replies. Tests that need a request held back block AsyncTask's serial queue with
 * Harness.slowNetwork until they release it.
 */
package com.ralrerio.mfriend;

import static com.ralrerio.mfriend.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Service packages, about / terms / guide, sharing the app, settings, website, app info. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

	/** Signs in, marks package id registered when given (the test's own billing call), opens the packages. */
	private static DichVuUser packages(String user, String registered) throws Exception {
		MoreHome more = Harness.moreTab(Harness.startSignedIn(user, "123456", "Gói " + user));
		// Marks the package before the screen is opened, so the screen's first load already sees
		// it as registered; with null nothing is marked.
		if (registered != null) Harness.standIn("setpackage&user=" + user + "&id=" + registered + "&registered=1");
		Harness.tapMoreItem(more, "Đăng ký dịch vụ");
		// Robolectric only records the started intent, so the screen is built from it by hand.
		DichVuUser screen = Robolectric.buildActivity(DichVuUser.class, shadowOf(more).getNextStartedActivity()).setup().get();
		GridView vip = (GridView) screen.findViewById(R.id.dichvu_Vip), regular = (GridView) screen.findViewById(R.id.dichvu_grid);
		// Returns only once both adapters hold their full lists (2 VIP, 3 regular), so the taps by
		// position in the tests land on loaded items.
		await(() -> vip.getAdapter() != null && vip.getAdapter().getCount() == 2 && regular.getAdapter() != null
				&& regular.getAdapter().getCount() == 3);
		return screen;
	}

	private static void tap(GridView grid, int position) {
		// The item view comes fresh from the adapter, so the tap works before the grid has laid
		// out its children; position doubles as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void unregisteredPackageOpensTheSmsComposer() throws Exception {
		DichVuUser screen = packages("svcfree", null);
		assertTrue(((TextView) screen.findViewById(R.id.package_title)).getText().toString().contains("Xin chào svcfree"));
		tap((GridView) screen.findViewById(R.id.dichvu_grid), 1);
		// getNextStartedActivity consumes the intent, so the following call sees only what the
		// next tap started.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("9024", sms.getStringExtra("address"));
		assertEquals("MF TUAN", sms.getStringExtra("sms_body"));
		tap((GridView) screen.findViewById(R.id.dichvu_Vip), 0);
		assertEquals("MFV VIP", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void registeredPackageShowsAlreadyUsingInsteadOfSms() throws Exception {
		DichVuUser screen = packages("svcpaid", "12");
		// With package 12 marked, VIP position 1 must start nothing and show the alert, while the
		// unmarked position 0 still opens the composer.
		tap((GridView) screen.findViewById(R.id.dichvu_Vip), 1);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Bạn đang sử dụng gói cước này nên không cần phải đăng ký!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tap((GridView) screen.findViewById(R.id.dichvu_Vip), 0);
		assertEquals("MFV VIP", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void backOnThePackagesTheGridsShowOnlyWhatTheyHoldWhileReloading() throws Exception {
		MoreHome more = Harness.moreTab(Harness.startSignedIn("svcback", "123456", "Gói svcback"));
		Harness.tapMoreItem(more, "Đăng ký dịch vụ");
		ActivityController<DichVuUser> c = Robolectric.buildActivity(DichVuUser.class, shadowOf(more).getNextStartedActivity()).setup();
		GridView vip = (GridView) c.get().findViewById(R.id.dichvu_Vip), regular = (GridView) c.get().findViewById(R.id.dichvu_grid);
		// Waits on child views rather than adapter counts, so the grids have really laid out both
		// lists.
		await(() -> vip.getChildCount() == 2 && regular.getChildCount() == 3);
		tap(regular, 1);
		assertEquals("MF TUAN", shadowOf(c.get()).getNextStartedActivity().getStringExtra("sms_body"));
		// Blocks AsyncTask's serial queue, so the reload started by coming back cannot finish yet.
		CountDownLatch network = Harness.slowNetwork();
		try {
			// The lifecycle of leaving the screen and returning to it, which starts a reload.
			c.pause().stop().restart().resume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// While the reload is held, each grid must show no more children than its adapter
			// holds.
			assertEquals(vip.getAdapter().getCount(), vip.getChildCount());
			assertEquals(regular.getAdapter().getCount(), regular.getChildCount());
			network.countDown();
			await(() -> vip.getChildCount() == 2 && regular.getChildCount() == 3);
			tap(regular, 1);
			assertEquals("MF TUAN", shadowOf(c.get()).getNextStartedActivity().getStringExtra("sms_body"));
		} finally {
			// Opens the latch again in case an assertion failed, so the serial queue is not left
			// blocked; a second countDown on an open latch does nothing.
			network.countDown();
		}
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body as UTF-8 to check what the server really serves at that
			// address.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aboutTermsAndGuideLoadTheirPagesSignedInAndOut() throws Exception {
		String[][] items = { { "Giới thiệu", "gioithieu" }, { "Điều khoản sử dụng", "dieukhoan" },
				{ "Hướng dẫn đăng ký", "huongdandk" } };
		MoreHome more = Harness.moreTab(Harness.startSignedIn("aboutme", "123456", "About Me"));
		// Pass 0 runs signed in and pass 1 after signing out from the same menu, so each item must
		// work both ways.
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 1) Harness.tapMoreItem(more, "Đăng xuất");
			for (String[] item : items) {
				Harness.tapMoreItem(more, item[0]);
				Intent next = shadowOf(more).getNextStartedActivity();
				assertTrue(item[0], next != null);
				SCR_GioiThieu screen = Robolectric.buildActivity(SCR_GioiThieu.class, next).setup().get();
				assertEquals(item[0], ((TextView) screen.findViewById(R.id.tvTieuDe)).getText().toString());
				String url = shadowOf((WebView) screen.findViewById(R.id.gioithieu_icon)).getLastLoadedUrl();
				assertEquals("http://app-site.example/app/" + item[1] + ".php", url);
				assertTrue(page(url).contains("<html"));
			}
		}
	}

	@Test
	public void shareTheAppReportsNoAccountAndPostsNothing() throws Exception {
		MoreHome more = Harness.moreTab(Harness.startApp());
		Harness.tapMoreItem(more, "Chia sẻ");
		// Item 0 of the share dialog; with no account signed in the test expects only the failure
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(() -> "Facebook connection failed".equals(ShadowToast.getTextOfLatestToast()));

		Harness.tapMoreItem(more, "Chia sẻ");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Taken right after the tap, so this is the progress dialog that item 1 opens; it must
		// close without anything being started.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void settingsToggles() throws Exception {
		MoreHome more = Harness.moreTab(Harness.startApp());
		Harness.tapMoreItem(more, "Cài đặt");
		CaiDat settings = Robolectric.buildActivity(CaiDat.class, shadowOf(more).getNextStartedActivity()).setup().get();
		ImageButton notify = (ImageButton) settings.findViewById(R.id.btn_nhanthongbao);
		ImageButton update = (ImageButton) settings.findViewById(R.id.btn_capnhatphienban);
		// One tap turns notifications on and leaves updates off; the second round checks that each
		// button flips only its own drawable.
		notify.performClick();
		assertEquals(R.drawable.toggle_on, shadowOf(notify.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.toggle_off, shadowOf(update.getDrawable()).getCreatedFromResId());
		notify.performClick();
		update.performClick();
		assertEquals(R.drawable.toggle_off, shadowOf(notify.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.toggle_on, shadowOf(update.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void websiteOpensTheSiteInTheBrowser() throws Exception {
		MoreHome more = Harness.moreTab(Harness.startSignedIn("wapuser", "123456", "Wap User"));
		Harness.tapMoreItem(more, "Wap mFriend");
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app-site.example/", view.getDataString());
	}

	@Test
	public void appInfoShowsItsText() {
		// Built without an intent; the text is loaded into the WebView as data, not from an
		// address.
		ThongTinUngDung info = Robolectric.buildActivity(ThongTinUngDung.class).setup().get();
		assertTrue(shadowOf((WebView) info.findViewById(R.id.tvgioithieu)).getLastLoadDataWithBaseURL().data
				.contains("Hệ thống đang cập nhật"));
	}
}
