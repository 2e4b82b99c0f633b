/*
 * Robolectric tests that drive the profile screens end to end against the server that Harness
 * reaches. They cover another person's details opened from their timeline, details loaded from
 * bare extras, editing my own profile until the server and every screen show the change, the
 * birth-date picker across recreation, a save refused for a bad key, and setting my status from
 * two places. The tests share the static objTaiKhoan account, which Harness.startSignedIn fills.
 * Several assertions read that account directly to prove what was or was not written into it.
 * next() builds whatever screen the previous one started, so each test moves between screens as a
 * user's taps would.
 */
package com.ralrerio.mfriend;

import static com.ralrerio.mfriend.Harness.await;
import static com.ralrerio.mfriend.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralrerio.mfriend.object.objTaiKhoan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Profile: my details and another person's, editing mine, setting my status. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Like Harness.startSignedIn, for an account created with profile details. */
	private static TabHome signedIn(String user, String details) throws Exception {
		// Every account here gets the password "123456" and the full name "Me " plus the user
		// name, which later assertions such as "Me pfload" rely on. The details string is appended
		// to the sign-up query as it stands, so it must begin with & and be URL-encoded.
		return Harness.startSignedIn(user, "123456", "Me " + user, details);
	}

	private static JSONObject serverUser(String id) throws Exception {
		// Reads the user's record from the server by _id, so a test can check what a save actually
		// stored and not only what a screen shows.
		return Harness.get("https://app-server.example/incoming.php?act=getuserinfo&by=_id&val=" + id).getJSONObject("data");
	}

	private static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so a second call without a new
		// start returns null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			// The new activity is built with the same intent, so its extras arrive, and setup()
			// takes it to the resumed state before it is returned.
			return Robolectric.buildActivity(c, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String details(Activity a) {
		// Joins the texts of the whole window that holds tvNoiSong, so assertions can match the "
		// | "-separated label and value pairs in one string.
		return texts(a.findViewById(R.id.tvNoiSong).getRootView());
	}

	@Test
	public void anotherPersonsDetailsFromTheirTimelineShowTheirsNotMine() throws Exception {
		// My own job here is the text that the later assertFalse must not find on the other
		// person's details page.
		TabHome home = signedIn("pfother", "&job=B%C3%A1c%20s%C4%A9&city=22");
		Home grid = Harness.currentTab(home);
		android.widget.LinearLayout strip = (android.widget.LinearLayout) grid.findViewById(R.id.llNoiBat);
		// The strip is filled asynchronously, so the test waits for the "minh" entry before
		// tapping it.
		await(() -> texts(strip).contains("minh"));
		for (int i = 0; i < strip.getChildCount(); i++)
			if (texts(strip.getChildAt(i)).contains("minh")) strip.getChildAt(i).performClick();
		Timeline timeline = next(grid);
		// The details link is tapped only after Timeline's aUser field, read by reflection, has
		// been loaded.
		await(() -> ReflectionHelpers.getField(timeline, "aUser") != null);
		((View) ReflectionHelpers.getField(timeline, "llthongtin")).performClick();
		ViewThongTinUserChiTiet info = next(timeline);
		String shown = details(info);
		assertTrue(shown, shown.contains("Nghề nghiệp: Kỹ sư phần mềm | Tình trạng quan hệ: Đang yêu | "
				+ "Ngày sinh: 5-7-1992 | Sở thích: Bóng đá"));
		assertFalse(shown.contains("Bác sĩ"));
		// On someone else's details the edit button is not shown.
		assertFalse(info.findViewById(R.id.btn_edit).isShown());
		GridView photos = ((PullToRefreshGridView) info.findViewById(R.id.gridViewImage)).getRefreshableView();
		await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
	}

	@Test
	public void someoneLoadedWithoutExtrasIsNotWrittenIntoMyAccount() throws Exception {
		signedIn("pfload", "&job=Th%E1%BB%A3%20may");
		// The activity is started with only iduser and isme=false, so it has to fetch the person
		// itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewThongTinUserChiTiet.class);
		intent.putExtra("iduser", "u3");
		intent.putExtra("isme", false);
		ViewThongTinUserChiTiet info = Robolectric.buildActivity(ViewThongTinUserChiTiet.class, intent).setup().get();
		await(() -> details(info).contains("Sinh viên"));
		assertTrue(details(info).contains("Sở thích: Du lịch"));
		// After loading u3, the global account must still hold my own job and name.
		assertEquals("Thợ may", objTaiKhoan.job);
		assertEquals("Me pfload", objTaiKhoan.fullname);
	}

	@Test
	public void editMyProfileFromMyDetails() throws Exception {
		// The edit screen must show gender=1 as "Nam" and city=22 as "Hà Nội", as the asserts
		// below require.
		TabHome home = signedIn("pfedit", "&job=Th%E1%BB%A3%20%E1%BA%A3nh&city=22&dob=12-3-1995&maritalstatus=FA&gender=1");
		MoreHome more = Harness.moreTab(home);
		Harness.tapMoreItem(more, "Thông tin cá nhân");
		Intent toDetails = shadowOf(more).getNextStartedActivity();
		// The controller is kept so the details screen can be paused while editing and resumed
		// afterwards, as in real navigation.
		ActivityController<ViewThongTinUserChiTiet> c = Robolectric.buildActivity(ViewThongTinUserChiTiet.class, toDetails).setup();
		ViewThongTinUserChiTiet info = c.get();
		await(() -> details(info).contains("Sống ở: Hà Nội | Nghề nghiệp: Thợ ảnh | Tình trạng quan hệ: FA | Ngày sinh: 12-3-1995"));
		info.findViewById(R.id.btn_edit).performClick();
		c.pause();
		CapNhatThongTin edit = next(info);
		Spinner province = (Spinner) edit.findViewById(R.id.spQueQuan);
		assertEquals("Hà Nội", province.getSelectedItem());
		assertEquals("Nam", ((Spinner) edit.findViewById(R.id.spGioiTinh)).getSelectedItem());
		assertEquals("Me pfedit", ((TextView) edit.findViewById(R.id.edHoTen)).getText().toString());

		((EditText) edit.findViewById(R.id.edHoTen)).setText("Trần Mới");
		edit.findViewById(R.id.tvNgaySinh).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 5 is June and the label reads "15-6-1990", with a
		// one-based month and no zero padding.
		picker.updateDate(1990, 5, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ((TextView) edit.findViewById(R.id.tvNgaySinh)).getText().toString().equals("15-6-1990"));
		((EditText) edit.findViewById(R.id.edDiaChi)).setText("12 Lê Lợi");
		// Index 14 is the province that the server later stores as "Đà Nẵng", and index 3 below is
		// stored as "Đang yêu".
		province.setSelection(14);
		((EditText) edit.findViewById(R.id.edNgheNghiep)).setText("Nhà báo");
		((EditText) edit.findViewById(R.id.edSoThich)).setText("Cờ vua");
		((Spinner) edit.findViewById(R.id.spTinhTrang)).setSelection(3);
		((EditText) edit.findViewById(R.id.edGioiThieu)).setText("Thích đọc sách");
		edit.findViewById(R.id.btn_next).performClick();
		// The edit screen finishes once the save has gone through.
		await(edit::isFinishing);

		JSONObject saved = serverUser(objTaiKhoan._id);
		// All saved fields are joined into one string, so a single failure shows every field at
		// once.
		assertEquals("Trần Mới|15-6-1990|Đà Nẵng|Nhà báo|Cờ vua|Đang yêu|1", saved.getString("fullname") + "|"
				+ saved.getString("dob") + "|" + saved.getString("city") + "|" + saved.getString("job") + "|"
				+ saved.getString("hobby") + "|" + saved.getString("maritalstatus") + "|" + saved.getString("gender"));
		// On resume the details redraw with the typed address under "Sống ở", while a fresh load
		// from the server, further down, shows the city there.
		c.resume();
		assertTrue(details(info), details(info).contains("Sống ở: 12 Lê Lợi | Nghề nghiệp: Nhà báo | "
				+ "Tình trạng quan hệ: Đang yêu | Ngày sinh: 15-6-1990 | Sở thích: Cờ vua"));
		// A new edit screen built without extras must prefill the new province, the gender and the
		// intro text.
		CapNhatThongTin again = Robolectric.buildActivity(CapNhatThongTin.class).setup().get();
		assertEquals("Đà Nẵng", ((Spinner) again.findViewById(R.id.spQueQuan)).getSelectedItem());
		assertEquals("Nam", ((Spinner) again.findViewById(R.id.spGioiTinh)).getSelectedItem());
		assertEquals("Thích đọc sách", ((EditText) again.findViewById(R.id.edGioiThieu)).getText().toString());
		// Reopening with the original intent loads from the server again.
		ViewThongTinUserChiTiet reopened = Robolectric.buildActivity(ViewThongTinUserChiTiet.class, toDetails).setup().get();
		await(() -> details(reopened).contains("Sống ở: Đà Nẵng | "));
	}

	@Test
	public void birthDatePickerStaysOpenWhenTheScreenIsRecreated() {
		ActivityController<CapNhatThongTin> c = Robolectric.buildActivity(CapNhatThongTin.class).setup();
		// Month 5 is zero-based, so the expected label is "15-6-1990".
		Harness.pickBirthDateAfterRecreating(c, 1990, 5, 15, "15-6-1990");
	}

	@Test
	public void refusedEditKeepsTheScreenAndMyDetails() throws Exception {
		// The birth date is stored with slashes, and the edit screen must show it as "1-2-2000".
		TabHome home = signedIn("pfrefused", "&job=L%C3%A1i%20xe&dob=1/2/2000");
		MoreHome more = Harness.moreTab(home);
		Harness.tapMoreItem(more, "Thông tin cá nhân");
		ViewThongTinUserChiTiet info = next(more);
		await(() -> details(info).contains("Ngày sinh: 1/2/2000"));
		info.findViewById(R.id.btn_edit).performClick();
		CapNhatThongTin edit = next(info);
		assertEquals("1-2-2000", ((TextView) edit.findViewById(R.id.tvNgaySinh)).getText().toString());
		// This session key is one the server refuses, so the save below must fail.
		objTaiKhoan.tkkey = "expired";
		((EditText) edit.findViewById(R.id.edNgheNghiep)).setText("Nhà báo");
		edit.findViewById(R.id.btn_next).performClick();
		await(() -> "Bạn cần đăng nhập để thực hiện chức năng này".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the edit screen stays open and the global account keeps its old job.
		assertFalse(edit.isFinishing());
		assertEquals("Lái xe", objTaiKhoan.job);
	}

	/**
	 * Opens the status dialog with the pencil, types the text and taps send, then returns the
	 * dialog. It relies on the latest dialog being the one the pencil opened.
	 */
	private static Dialog sendStatus(View pencil, String text) {
		pencil.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCapNhatTrangThai)).setText(text);
		d.findViewById(R.id.btn_gui).performClick();
		return d;
	}

	@Test
	public void setMyStatusFromTheHeaderAndMyTimeline() throws Exception {
		TabHome home = Harness.startSignedIn("pfstatus", "123456", "Status User");
		MoreHome more = Harness.moreTab(home);
		ListView lv = (ListView) more.findViewById(R.id.lvmore);
		// Row 0 of the Thêm list is built fresh (null convertView) to reach its pencil icon.
		Dialog d = sendStatus(lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivedit), "");
		// Empty text is refused with a toast and the dialog stays open.
		assertEquals("Chưa nhập nội dung.", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_close).performClick();

		d = sendStatus(lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivedit), "Vui quá");
		// A successful send closes the dialog.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("Vui quá"));
		assertEquals("Vui quá", serverUser(objTaiKhoan._id).getString("messagestatus"));

		Harness.tapMoreItem(more, "Trang cá nhân");
		TimelineMe me = next(more);
		// The status TextView is read by reflection from TimelineMe's tvUserMess field.
		TextView mess = ReflectionHelpers.getField(me, "tvUserMess");
		await(() -> mess.getText().toString().equals("Vui quá"));
		sendStatus(me.findViewById(R.id.btn_edit), "Buồn ngủ");
		await(() -> mess.getText().toString().equals("Buồn ngủ"));
		assertEquals("Buồn ngủ", serverUser(objTaiKhoan._id).getString("messagestatus"));
		// A status set on my timeline also shows in the rebuilt first row of the Thêm list.
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("Buồn ngủ"));
	}
}
