/*
 * Tests the way into the app: Splash leads to TabHome and its Kết bạn people grid, with no
 * account, with a stored account and with no network. They also check BaseActivity's static
 * calendar helpers, which give the weekday of 1 January, the length of a month, the
 * Monday-to-Sunday weeks of a year and the weeks that cover one month.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrerio.mfriend.object.obNgayTrongTuan;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: Splash to TabHome with the Kết bạn tab's people grid; BaseActivity's week tables. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashWithoutAccountReachesThePeopleGrid() {
		TabHome home = Harness.startApp();
		// All "[Tab] | " entries are removed, so only the named tabs are compared.
		assertEquals("Chat | Danh bạ | Kết bạn | Thông báo | Thêm | ", Harness.tabs(home).replace("[Tab] | ", ""));
		assertEquals("KetBan", home.getTabHost().getCurrentTabTag());
		Home tab = Harness.currentTab(home);
		Harness.await(() -> Harness.texts(tab.getWindow().getDecorView()).contains("Nguyễn Thị Lan"));
		assertTrue(!objTaiKhoan.isdangnhap);
	}

	@Test
	public void storedAccountIsSignedInBySplash() throws Exception {
		// The name is cleared first, so the assert proves that Splash set it again from the stored
		// account.
		objTaiKhoan.fullname = "";
		Harness.startSignedIn("stored", "pw1234", "Stored User");
		assertEquals("Stored User", objTaiKhoan.fullname);
		assertTrue(objTaiKhoan.tkkey.length() > 0);
	}

	@Test
	public void splashWithoutNetworkStillReachesTabHome() {
		Harness.standInUp();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are reported disconnected, so Splash finds no network at all.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it took from the queue.
		Harness.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(TabHome.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void weekTables() {
		// 1 Jan 2024 was a Monday and 1 Jan 2026 a Thursday, so 0 stands for Monday and 3 for
		// Thursday.
		assertEquals(0, BaseActivity.TinhThuThang1(2024));
		assertEquals(3, BaseActivity.TinhThuThang1(2026));
		assertEquals(29, BaseActivity.songaytrongthang(2, 2024));
		// 1900 is divisible by 100 but not 400, so it is not a leap year; 2000 is divisible by
		// 400, so it is.
		assertEquals(28, BaseActivity.songaytrongthang(2, 1900));
		assertEquals(29, BaseActivity.songaytrongthang(2, 2000));
		assertEquals(30, BaseActivity.songaytrongthang(11, 2026));

		ArrayList<obNgayTrongTuan> weeks = BaseActivity.TuanTrong1Nam(2026);
		obNgayTrongTuan first = weeks.get(0);
		// Weeks run Monday to Sunday, and week 1 is the one holding 1 January: 29 Dec 2025 to 4
		// Jan 2026.
		assertEquals("29/12/2025-4/1/2026", first.getNgayBatDau() + "/" + first.getThangBatDau() + "/"
				+ first.getNamBatDau() + "-" + first.getNgayKetThuc() + "/" + first.getThangKetThuc() + "/"
				+ first.getNamKetThuc());
		obNgayTrongTuan last = weeks.get(weeks.size() - 1);
		// 2026 has 53 weeks, and the last one runs into 2027.
		assertEquals(53, last.getTuan());
		assertEquals("28/12/2026-3/1/2027", last.getNgayBatDau() + "/" + last.getThangBatDau() + "/"
				+ last.getNamBatDau() + "-" + last.getNgayKetThuc() + "/" + last.getThangKetThuc() + "/"
				+ last.getNamKetThuc());

		ArrayList<obNgayTrongTuan> february = BaseActivity.NgayTrongMotTuan(2, 2026);
		// 1 Feb 2026 is a Sunday, so the first week starts on Mon 26 Jan and the fifth ends on Sun
		// 1 Mar.
		assertEquals(5, february.size());
		assertEquals(26, february.get(0).getNgayBatDau());
		assertEquals(1, february.get(4).getNgayKetThuc());
	}
}
