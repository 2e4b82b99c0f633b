/*
 * Drives the account screens end to end under Robolectric. Each test sets up accounts or reads
 * activation and reset codes through Harness.standIn, starts the app through Harness, and then
 * taps through the sign-in, registration, activation and password dialogs. It checks the static
 * objTaiKhoan state, the latest toast and the rows of the Thêm menu. The dialog helper waits until
 * the newest dialog has the wanted class and is showing, and menu rows are found by id in the
 * lvmore adapter. Usernames and phone numbers come from System.nanoTime, so each run asks for
 * names that are not already registered.
 */
package com.ralrerio.mfriend;

import static com.ralrerio.mfriend.Harness.await;
import static com.ralrerio.mfriend.Harness.standIn;
import static com.ralrerio.mfriend.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.Menu;
import com.ralrerio.mfriend.object.MenuHeader;
import com.ralrerio.mfriend.object.MenuInterface;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogDangNhap;
import com.ralrerio.mfriend.ui.DialogDoiMatKhauMoi;
import com.ralrerio.mfriend.ui.DialogQuenPass;
import com.ralrerio.mfriend.ui.DialogXacThuc;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: sign in, register and activate, reset a password, sign out, auto sign-in, upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void signInFromThemAndOtherTabs() throws Exception {
		// The account is created with a known phone number so that the service screen's greeting
		// can be checked at the end.
		String u = uniq("si"), tel = phone();
		standIn("adduser&username=" + u + "&password=pw1&fullname=Si&messagestatus=Vui&phone=" + tel);
		TabHome home = Harness.startSignedIn(uniq("sp"), "pw0", "Sp", "&phone=" + phone());
		// Menu item 12 signs out, as signOutIsKeptAcrossARestart confirms, so the other tabs now
		// see a signed-out user.
		item(them(home), 12);
		// Tabs 0, 1 and 3 are Chat, Danh bạ and Thông báo. Each of them must pop DialogDangNhap
		// while signed out, and the dialog is dismissed before the next tab is opened.
		for (int tab : new int[] { 0, 1, 3 }) {
			home.getTabHost().setCurrentTab(tab);
			Harness.currentTab(home);
			assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDangNhap);
			ShadowDialog.getLatestDialog().dismiss();
		}
		MoreHome more = them(home);
		// Item 0 of the Thêm menu opens the sign-in dialog.
		item(more, 0);
		Dialog d = dialog(DialogDangNhap.class);
		type(d, R.id.edTenDangNhap, u);
		type(d, R.id.edMatKhau, "bad");
		d.findViewById(R.id.btn_dangnhap).performClick();
		awaitToast("Đăng nhập không thành công");
		// A wrong password must leave the dialog open and the user signed out.
		assertTrue(d.isShowing() && !objTaiKhoan.isdangnhap);
		type(d, R.id.edMatKhau, "pw1");
		d.findViewById(R.id.btn_dangnhap).performClick();
		await(() -> !d.isShowing());
		// The right password closes the dialog and fills tkkey.
		assertTrue(objTaiKhoan.isdangnhap && objTaiKhoan.tkkey.length() > 0);
		// Row 0 of the menu is the user header, and its joined texts must begin with the full name
		// and the message status.
		View header = list(more).getAdapter().getView(0, null, list(more));
		assertTrue(texts(header).startsWith("Si | Vui | "));
		ImageView avatar = (ImageView) header.findViewById(R.id.userImg);
		// Downloads the avatar itself and samples pixel (1,1) as the colour that the ImageView
		// must end up showing.
		byte[] png = new URL(objTaiKhoan.avatar).openStream().readAllBytes();
		int want = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1);
		// Polls until the loader has set a bitmap. near tolerates the colour rounding.
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& near(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1), want));
		assertTrue(menu(more).contains("Đăng xuất"));
		// That menu item starts DichVuUser, which is built from the started intent. Its title must
		// greet the account's phone number.
		Harness.tapMoreItem(more, "Đăng ký dịch vụ");
		DichVuUser svc = Robolectric.buildActivity(DichVuUser.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertTrue(texts(svc.findViewById(R.id.package_title)).contains("Xin chào " + tel));
	}

	@Test
	public void registerActivateWithNewCodeSignsIn() throws Exception {
		String u = uniq("rg"), phone = phone();
		// dangKy taps item 1 and builds DangKy from the intent it started.
		DangKy reg = dangKy(them(Harness.startApp()));
		fill(reg, u, "pw2", "pw2", phone);
		reg.findViewById(R.id.btn_next).performClick();
		Dialog x = dialog(DialogXacThuc.class);
		// Registering opens the activation dialog with the phone number already filled in.
		assertEquals(phone, ((EditText) x.findViewById(R.id.xacthuc_edit_sdt)).getText().toString());
		// Keeps the first activation code to prove it is refused once a new code has been
		// requested.
		String first = standIn("code&user=" + u).getString("activecode");
		// The ask-again link opens a fresh DialogXacThuc for the phone number. Confirming it opens
		// a further dialog, which is the one awaited next.
		x.findViewById(R.id.xacthuc_txt_laylai_xacnhan).performClick();
		Dialog ask = dialog(DialogXacThuc.class);
		type(ask, R.id.xacthuc_edit_sdt, phone);
		ask.findViewById(R.id.xacthuc_btn_xacnhan).performClick();
		// Waits for a showing dialog other than ask, which is the dialog that takes the new code.
		await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		Dialog x2 = ShadowDialog.getLatestDialog();
		String code = standIn("code&user=" + u).getString("activecode");
		// Asking again must issue a different code.
		assertFalse(code.equals(first));
		type(x2, R.id.xacthuc_edit_code, first);
		x2.findViewById(R.id.xacthuc_btn_xacnhan).performClick();
		// The replaced code is rejected with a toast.
		awaitToast("Mã kích hoạt không đúng");
		type(x2, R.id.xacthuc_edit_code, code);
		x2.findViewById(R.id.xacthuc_btn_xacnhan).performClick();
		// The current code finishes DangKy and signs in as the new user. Afterwards the account
		// reports an empty activecode.
		await(() -> reg.isFinishing());
		assertTrue(objTaiKhoan.isdangnhap);
		assertEquals(u, objTaiKhoan.username);
		assertTrue(standIn("code&user=" + u).getString("activecode").isEmpty());
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		String u = uniq("rf");
		MoreHome more = them(Harness.startApp());
		item(more, 0);
		dialog(DialogDangNhap.class).findViewById(R.id.txt_dangky).performClick();
		DangKy reg = Robolectric.buildActivity(DangKy.class, shadowOf(more).getNextStartedActivity()).setup().get();
		// Each row holds the nickname, the password, the repeated password and the expected toast.
		String[][] cases = { { "", "a", "a", "Bạn chưa nhập nickname." }, { u, "", "", "Bạn chưa nhập mật khẩu." },
				{ u, "a", "b", "Hai mật khẩu không giống nhau." } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2], phone());
			reg.findViewById(R.id.btn_next).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused attempts may create u. The code query answers with status 404 for
		// it.
		assertEquals(404, standIn("code&user=" + u).getInt("status"));
		// The name lan is expected to exist already, so an otherwise valid form gets the
		// duplicate-name toast.
		fill(reg, "lan", "a", "a", phone());
		reg.findViewById(R.id.btn_next).performClick();
		awaitToast("Tên đăng nhập đã tồn tại");
	}

	@Test
	public void birthDatePickerStaysOpenWhenRegistrationIsRecreated() {
		ActivityController<DangKy> c = Robolectric.buildActivity(DangKy.class).setup();
		// Month argument 2 appears as 3 in the expected text because Android date pickers count
		// months from 0.
		Harness.pickBirthDateAfterRecreating(c, 2001, 2, 5, "5-3-2001");
	}

	@Test
	public void notActivatedSignInOpensActivationThenSignsIn() throws Exception {
		String u = uniq("na"), phone = phone();
		DangKy reg = dangKy(them(Harness.startApp()));
		fill(reg, u, "pw3", "pw3", phone);
		reg.findViewById(R.id.btn_next).performClick();
		// Closing the activation dialog leaves the account registered but not activated.
		dialog(DialogXacThuc.class).findViewById(R.id.btn_close).performClick();
		MoreHome more = them(Harness.startApp());
		item(more, 0);
		Dialog d = dialog(DialogDangNhap.class);
		type(d, R.id.edTenDangNhap, u);
		type(d, R.id.edMatKhau, "pw3");
		// Signing in to the unactivated account opens DialogXacThuc instead of setting isdangnhap.
		d.findViewById(R.id.btn_dangnhap).performClick();
		Dialog x = dialog(DialogXacThuc.class);
		assertFalse(objTaiKhoan.isdangnhap);
		type(x, R.id.xacthuc_edit_sdt, phone);
		// Reads the pending activation code and submits it together with the phone number.
		type(x, R.id.xacthuc_edit_code, standIn("code&user=" + u).getString("activecode"));
		x.findViewById(R.id.xacthuc_btn_xacnhan).performClick();
		await(() -> !x.isShowing());
		// Only a second sign-in, made after activation, signs the user in.
		item(more, 0);
		Dialog d2 = dialog(DialogDangNhap.class);
		type(d2, R.id.edTenDangNhap, u);
		type(d2, R.id.edMatKhau, "pw3");
		d2.findViewById(R.id.btn_dangnhap).performClick();
		await(() -> objTaiKhoan.isdangnhap);
	}

	@Test
	public void forgotPasswordSetsANewOneThatSignsIn() throws Exception {
		String u = uniq("fp");
		standIn("adduser&username=" + u + "&password=old&fullname=Fp");
		MoreHome more = them(Harness.startApp());
		item(more, 0);
		dialog(DialogDangNhap.class).findViewById(R.id.txt_quenmatkhau).performClick();
		Dialog q = dialog(DialogQuenPass.class);
		// An unknown name gets the not-found toast, and the dialog stays in place for another try.
		type(q, R.id.edit_quenpass, "nobody" + u);
		q.findViewById(R.id.btn_quenpass).performClick();
		awaitToast("Không tìm thấy tài khoản");
		type(q, R.id.edit_quenpass, u);
		q.findViewById(R.id.btn_quenpass).performClick();
		// A known name opens the new-password dialog. The reset code is read for that account.
		Dialog c = dialog(DialogDoiMatKhauMoi.class);
		String code = standIn("code&user=" + u).getString("resetcode");
		type(c, R.id.doimatkhau_edit_code, code);
		type(c, R.id.doimatkhau_edit_pass, "new1");
		type(c, R.id.doimatkhau_edit_pass_replay, "new2");
		c.findViewById(R.id.doimatkhau_btn_changed).performClick();
		// A repeated password that does not match is refused with a toast.
		awaitToast("Mật khẩu nhập lại không khớp");
		type(c, R.id.doimatkhau_edit_pass_replay, "new1");
		c.findViewById(R.id.doimatkhau_btn_changed).performClick();
		// A matching pair closes the dialog and signs in, so the menu now offers sign-out.
		await(() -> !c.isShowing());
		assertTrue(objTaiKhoan.isdangnhap);
		assertTrue(menu(more).contains("Đăng xuất"));
		// After a restart the session and the new password must still be present, so both must
		// have been saved.
		Harness.startApp();
		assertTrue(objTaiKhoan.isdangnhap);
		assertEquals("new1", objTaiKhoan.password);
	}

	@Test
	public void signOutIsKeptAcrossARestart() throws Exception {
		MoreHome more = them(Harness.startSignedIn(uniq("so"), "pw4", "So"));
		// Signing out switches the menu to the account header followed by the sign-in and register
		// rows.
		item(more, 12);
		assertFalse(objTaiKhoan.isdangnhap);
		assertTrue(menu(more).startsWith("Tài khoản | Đăng nhập | Đăng ký"));
		// The signed-out state must also be saved, so a restart stays signed out.
		MoreHome again = them(Harness.startApp());
		assertFalse(objTaiKhoan.isdangnhap);
		assertTrue(menu(again).startsWith("Tài khoản | Đăng nhập"));
	}

	@Test
	public void wrongStoredPasswordReachesTabHomeOnce() throws Exception {
		String u = uniq("wp");
		standIn("adduser&username=" + u + "&password=right&fullname=Wp");
		objTaiKhoan.username = u;
		objTaiKhoan.password = "wrong";
		objTaiKhoan.isdangnhap = true;
		// Saves a session whose password is wrong, so Splash attempts an automatic sign-in that
		// fails.
		new Store(RuntimeEnvironment.getApplication()).SaveData();
		Harness.standInUp();
		Harness.wifi();
		Harness.service();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The failed sign-in must still open TabHome exactly once and show the failure toast. It
		// must also clear isdangnhap both in memory and in the mfriend_taikhoan preferences, where
		// the default of true makes a missing key fail the check.
		assertEquals(1, tabHomes(splash));
		assertEquals("Đăng nhập không thành công", ShadowToast.getTextOfLatestToast());
		assertFalse(objTaiKhoan.isdangnhap);
		assertFalse(splash.getSharedPreferences("mfriend_taikhoan", 0).getBoolean("isdangnhap", true));
		// A reply without "data" (what a broken server sends) still opens TabHome only once.
		obNetwork bad = new obNetwork();
		bad.mTyper = obNetwork.Typer.DANGNHAP;
		bad.mJson = new JSONObject("{\"status\":200}");
		splash.onResultData(bad);
		// A second count after the reply without data proves that no further TabHome start
		// happened.
		assertEquals(1, tabHomes(splash));
	}

	@Test
	public void newVersionOffersUpgrade() throws Exception {
		String link = "market://details?id=com.ralrerio.mfriend";
		// Publishes version 9.9 so that the start-up check offers an upgrade. The finally block
		// restores 1.0 so that later tests see no prompt.
		standIn("setversion&ver=9.9&url=" + link);
		try {
			TabHome home = Harness.startApp();
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(a.isShowing());
			assertEquals("Bỏ qua", a.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			// The positive button must open the published market link with ACTION_VIEW.
			a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> true);
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		} finally {
			standIn("setversion&ver=1.0&url=http://app-site.example/");
		}
	}

	/** TabHome starts seen from the splash over the next 3 seconds (its delayed starts wait 2). */
	private static int tabHomes(Activity splash) {
		int n = 0;
		long end = System.currentTimeMillis() + 3000;
		// Keeps looping for the whole window instead of stopping at the first start, so a second,
		// later start is also counted.
		while (System.currentTimeMillis() < end) {
			await(() -> true);
			// Drains every started intent on each pass, and only those aimed at TabHome are
			// counted.
			for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null;)
				if (i.getComponent().getClassName().equals(TabHome.class.getName())) n++;
		}
		return n;
	}

	/** Same colour but for the image loader's RGB_565 rounding. */
	private static boolean near(int a, int b) {
		// Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each byte
		// may differ by at most 8, so 0xFF8040 and 0xFF8448 match, while a green byte that is off
		// by 9 does not.
		for (int sh = 0; sh < 24; sh += 8) if (Math.abs((a >> sh & 255) - (b >> sh & 255)) > 8) return false;
		return true;
	}

	private static String uniq(String p) {
		// Appends nanoTime in base 36 to the prefix, so that each call gives a different name.
		return p + Long.toString(System.nanoTime(), 36);
	}

	private static String phone() {
		// Takes the last eight decimal digits of nanoTime, zero-padded, after 09. For example, a
		// nanoTime of 1234567 gives 0901234567.
		return "09" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	private static MoreHome them(TabHome home) {
		// Tab 4 is Thêm. currentTab returns the activity of that tab, typed as MoreHome.
		home.getTabHost().setCurrentTab(4);
		return Harness.currentTab(home);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lvmore);
	}

	/** The Thêm menu's rows (headers and items), as the adapter holds them. */
	private static String menu(MoreHome more) {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < list(more).getAdapter().getCount(); p++) {
			Object m = list(more).getAdapter().getItem(p);
			// Headers and items both contribute their names, and any other row adds an empty
			// entry. Every entry ends with " | ", which the startsWith checks rely on.
			sb.append(m instanceof Menu ? ((Menu) m).getName() : m instanceof MenuHeader ? ((MenuHeader) m).getName() : "")
					.append(" | ");
		}
		return sb.toString();
	}

	/** Taps the Thêm menu row with the given menu id. */
	private static void item(MoreHome more, int id) {
		ListView lv = list(more);
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			MenuInterface m = (MenuInterface) lv.getAdapter().getItem(p);
			// Headers are skipped, so ids match only real items. The click passes p as both the
			// position and the id.
			if (m.IsHeader() == 0 && ((Menu) m).getId() == id) {
				lv.performItemClick(null, p, p);
				return;
			}
		}
		// Fails the test instead of silently tapping nothing.
		throw new AssertionError("no menu item " + id);
	}

	private static DangKy dangKy(MoreHome more) {
		item(more, 1);
		// Builds the activity from the intent that item 1 started, because Robolectric records
		// started activities without launching them.
		Intent i = shadowOf(more).getNextStartedActivity();
		return Robolectric.buildActivity(DangKy.class, i).setup().get();
	}

	private static void fill(Activity a, String name, String pw, String pw2, String phone) {
		type(a.findViewById(R.id.edTenDangNhap), name);
		type(a.findViewById(R.id.edMatKhau), pw);
		type(a.findViewById(R.id.edNhapLaiMatKhau), pw2);
		type(a.findViewById(R.id.edSoDienThoai), phone);
	}

	/**
	 * Takes an Object so that findViewById results from both activities and dialogs can be passed
	 * in. Anything that is not an EditText throws ClassCastException.
	 */
	private static void type(Object v, String s) {
		((EditText) v).setText(s);
	}

	private static void type(Dialog d, int id, String s) {
		type(d.findViewById(id), s);
	}

	private static Dialog dialog(Class<? extends Dialog> c) {
		// Waits until the newest dialog is of class c and showing, so an earlier dialog of the
		// same class that has already closed does not count.
		await(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void awaitToast(String text) {
		// Compares against the full text of the latest toast only.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
