/*
 * Robolectric tests of friend requests, notifications, the friend list and blocking, run against
 * the app's backend. Users made through `Harness` act for the other side by plain HTTP calls with
 * their own sessions, or for likes and comments also through a socket event as their app would.
 * The signed-in user then drives the screens. Each outcome is checked both on screen and by
 * querying the server. User names carry a per-test prefix, so the tests do not see each other's
 * accounts.
 */
package com.ralrerio.mfriend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.DanhBaHomeAdapter;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objDanhBaInterface;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.DialogDangNhap;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Friend requests, notifications, the friend list and blocking, from the screens a user reaches. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Base of the account API: each call appends its action name and parameters.
	 */
	private static final String API = "https://app-server.example/incoming.php?act=";

	/** An activated user made by the test's setup; its id. */
	private static String user(String name, String full) throws Exception {
		// The full name is URL-encoded because it contains spaces; the new user's `_id` is
		// returned.
		return Harness.standIn("adduser&username=" + name + "&password=pw1234&fullname=" + URLEncoder.encode(full, "UTF-8"))
				.getJSONObject("data").getString("_id");
	}

	/** Another user's app session (its sign-in call). */
	private static String login(String name) throws Exception {
		// Signing in yields `ssid`, the session every later call for that user passes.
		return Harness.get(API + "login&uname=" + name + "&password=pw1234").getString("ssid");
	}

	private static JSONObject call(String ssid, String q) throws Exception {
		// The session is appended last, after the action's own parameters.
		return Harness.get(API + q + "&ssid=" + ssid);
	}

	private static JSONObject post(String url, String type, byte[] body) throws Exception {
		// The whole body is written as given, and the reply is read as UTF-8 JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	private static JSONObject form(String url, String body) throws Exception {
		return post(url, "application/x-www-form-urlencoded", body.getBytes(UTF_8));
	}

	/** The socket event another user's app emits after liking or commenting. */
	private static JSONObject notice(String type, String objid, String from, String to, String mss) throws Exception {
		// The keys match the socket payload the notification screen expects: type, object id,
		// sender, receiver and message.
		return new JSONObject().put("type", type).put("objid", objid).put("fromid", from).put("toid", to).put("mss", mss);
	}

	private static int count(String ssid, String q) throws Exception {
		// Only the first page is asked for, with limit 20.
		return call(ssid, q + "&limit=20&p=1").getJSONArray("data").length();
	}

	private static String texts(Activity a) {
		return Harness.texts(a.getWindow().getDecorView());
	}

	private static void await(Activity a, String text) {
		Harness.await(() -> texts(a).contains(text));
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class is checked first, so a wrong screen fails here instead of being built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The Kết bạn tab's "Mới" grid (newest users first), then the tapped user's Timeline. */
	private static Timeline timeline(TabHome home, String fullname) {
		Home h = Harness.currentTab(home);
		// The "Mới" button switches the Kết bạn tab to its newest-users grid.
		h.findViewById(R.id.btn_tvmoi).performClick();
		List<GridView> grids = new ArrayList<>();
		// Grids are gathered from the whole window, since the tab may hold more than one.
		find(h.getWindow().getDecorView(), GridView.class, grids);
		Harness.await(() -> {
			for (GridView g : grids)
				for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
					if (((objUser) g.getAdapter().getItem(i)).getFullName().equals(fullname))
						return g.performItemClick(g.getChildAt(i), i, i);
			return false;
		});
		Timeline t = next(h, Timeline.class);
		// the header's buttons act once the profile has loaded
		Harness.await(() -> ReflectionHelpers.getField(t, "aUser") != null);
		return t;
	}

	private static <V> void find(View v, Class<V> c, List<V> into) {
		// Every match in the tree is added, parent before children.
		if (c.isInstance(v)) into.add(c.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			find(((ViewGroup) v).getChildAt(i), c, into);
	}

	/** The shown row of a list that contains the text. */
	private static View row(ListView lv, String text) {
		// Only rows currently laid out are searched, so the wanted row must be on screen.
		Harness.await(() -> rowOrNull(lv, text) != null);
		return rowOrNull(lv, text);
	}

	private static View rowOrNull(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++)
			if (Harness.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		return null;
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real `ListView`, which carries the adapter and
		// rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// The adapter count includes header and footer views, so they are subtracted; a list
		// without an adapter has 0 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<>();
		// Data positions start after the header views.
		for (int i = 0; i < rows(lv); i++) l.add(((objDanhBa) lv.getItemAtPosition(i + lv.getHeaderViewsCount())).getFullName());
		return l;
	}

	/** Thêm → "Chặn / Gỡ chặn ID" (menu id 3, after the user header). */
	private static DanhSachUserChan blockedList(TabHome home) {
		home.getTabHost().setCurrentTab(4);
		MoreHome m = Harness.currentTab(home);
		ListView lv = m.findViewById(R.id.lvmore);
		// Child 0 is the user header, so the "Chặn / Gỡ chặn ID" entry is child 4. The text check
		// guards that position.
		Harness.await(() -> lv.getChildCount() > 4);
		assertTrue(Harness.texts(lv.getChildAt(4)).contains("Chặn / Gỡ chặn ID"));
		lv.performItemClick(lv.getChildAt(4), 4, 4);
		return next(m, DanhSachUserChan.class);
	}

	/** Chặn in a timeline's more popup. */
	private static void block(Activity t) {
		// Clearing old toasts keeps a stale "Đã chặn người dùng" from ending the wait early.
		ShadowToast.reset();
		t.findViewById(R.id.llmore).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<TextView> items = new ArrayList<>();
		find(p.getContentView(), TextView.class, items);
		// The popup's first `TextView` must be the block action.
		assertEquals("Chặn", items.get(0).getText().toString());
		items.get(0).performClick();
		Harness.await(() -> "Đã chặn người dùng".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user scrolls to the end of a pull-to-refresh list and stops. */
	private static void scrollToEnd(Activity a, int id) {
		PullToRefreshListView p = a.findViewById(id);
		ListView lv = p.getRefreshableView();
		// The list scrolls half a screen at a time, up to 50 times, until the last item is
		// visible.
		for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) lv.scrollListBy(lv.getHeight() / 2);
		// Reporting the idle scroll state lets the wrapper react to reaching the end; that is what
		// loads the next page.
		p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void ketBanSendsWithdrawsAndUnfriendsFollowingDataStatus() throws Exception {
		user("fr1b", "Fr Bee");
		String sb = login("fr1b");
		TabHome home = Harness.startSignedIn("fr1a", "pw1234", "Fr Ann");
		String a = objTaiKhoan._id;
		Timeline t = timeline(home, "Fr Bee");
		TextView label = t.findViewById(R.id.tvketban);
		// The friendship button is set only after the profile loads, so the test waits for its
		// label.
		Harness.await(() -> label.getText().toString().equals("Kết bạn"));
		View button = t.findViewById(R.id.llketban);

		button.performClick();
		Harness.await(() -> label.getText().toString().equals("Đã gửi lời mời kết bạn"));
		// The server now reports A to B with `isfriend` 3, a sent request; after withdrawing, it
		// reports 0.
		assertEquals(3, call(sb, "getuserinfo&by=_id&val=" + a).getJSONObject("data").getInt("isfriend"));
		button.performClick();
		Harness.await(() -> label.getText().toString().equals("Kết bạn"));
		assertEquals(0, call(sb, "getuserinfo&by=_id&val=" + a).getJSONObject("data").getInt("isfriend"));

		// Once B has sent a request, A's tap accepts it instead of sending one, and the label
		// offers to unfriend.
		call(sb, "friendconnect&id=" + a + "&t=add");
		button.performClick();
		Harness.await(() -> label.getText().toString().equals("Hủy kết bạn"));
		// B's friend list holds A after the accept and is empty again after the unfriend.
		assertEquals(1, count(sb, "friendlist&q="));
		button.performClick();
		Harness.await(() -> label.getText().toString().equals("Kết bạn"));
		assertEquals(0, count(sb, "friendlist&q="));
	}

	@Test
	public void signedOutKetBanOpensTheSignInDialog() throws Exception {
		user("fr2b", "Fr Gate");
		Timeline t = timeline(Harness.startApp(), "Fr Gate");
		TextView label = t.findViewById(R.id.tvketban);
		Harness.await(() -> label.getText().toString().equals("Kết bạn"));
		t.findViewById(R.id.llketban).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Signed out, the button opens the sign-in dialog and the label stays "Kết bạn".
		assertTrue(d instanceof DialogDangNhap && d.isShowing());
		assertEquals("Kết bạn", label.getText().toString());
	}

	@Test
	public void notificationsOpenThePostThePhotoAndTheActor() throws Exception {
		String b = user("fr3b", "Fr Liker"), sb = login("fr3b");
		TabHome home = Harness.startSignedIn("fr3a", "pw1234", "Fr Owner");
		String a = objTaiKhoan._id, sa = login("fr3a");
		// A posts a status with the text the detail screen is later checked for. The reply gives
		// the post id.
		String pid = form("https://social.example/incoming_post.php", "act=excute&status=1&content=Chuyen+hom+nay&ssid=" + sa)
				.getString("id");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each text field is written as its own multipart part, with boundary `B` as declared in
		// the content type.
		for (String[] part : new String[][] { { "act", "uploadmedia" }, { "ssid", sa }, { "album_id", "0" } })
			body.write(("--B\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"\r\n\r\n" + part[1] + "\r\n").getBytes(UTF_8));
		body.write("--B\r\nContent-Disposition: form-data; name=\"myfile\"; filename=\"a.png\"\r\n\r\n".getBytes(UTF_8));
		body.write(Files.readAllBytes(Paths.get("stubs/data/img/u1.png")));
		// The closing boundary ends with `--`, which finishes the multipart body.
		body.write("\r\n--B--\r\n".getBytes(UTF_8));
		String mid = post("https://social.example/incoming_media.php", "multipart/form-data; boundary=B", body.toByteArray())
				.getString("id");
		// B likes the post and comments on the photo, as B's app does: the HTTP call, then the socket event.
		Socket so = IO.socket("http://chat.example:3000").connect();
		form("https://social.example/incoming_post.php", "act=likepost&t=like&toid=" + b + "&id=" + pid + "&ssid=" + sb);
		so.emit("sendnotify", notice("likepost", pid, b, a, "Thích chia sẻ của bạn"));
		form("https://social.example/incoming_comment.php", "act=addcomment&content=Dep+qua&pid=" + mid + "&ofuserid=" + a + "&ssid=" + sb);
		so.emit("sendnotify", notice("commentmedia", mid, b, a, "Bình luận về hình ảnh của bạn"));
		// Both notifications must be listed on the server (`friendwait` count 2) before the
		// notifications tab is opened.
		Harness.await(() -> {
			try {
				return count(sa, "friendwait") == 2;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		so.close();

		home.getTabHost().setCurrentTab(3);
		ThongBaoHome tb = Harness.currentTab(home);
		ListView lv = list(tb, R.id.lvthongbao);
		View photo = row(lv, "Fr Liker Bình luận về hình ảnh của bạn"), like = row(lv, "Fr Liker Thích chia sẻ của bạn");
		// The photo comment came after the like, and newer notifications are listed first.
		assertTrue(lv.indexOfChild(photo) < lv.indexOfChild(like));
		String when = ((TextView) like.findViewById(R.id.tvThoiGian)).getText().toString();
		// The time column must be relative text, in either English or Vietnamese.
		assertTrue(when, when.matches("(?i).*(ago|now|phút|giây).*"));

		like.findViewById(R.id.llthongbao).performClick();
		ThongBaoChiTiet post = next(tb, ThongBaoChiTiet.class);
		await(post, "Chuyen hom nay");
		// The detail screen starts from the server state: B's like and no comments.
		await(post, "Có 1 người thích điều này");
		await(post, "Có 0 bình luận");
		((EditText) post.findViewById(R.id.edBinhLuan)).setText("Cam on ban");
		post.findViewById(R.id.btn_Gui).performClick();
		await(post, "Có 1 bình luận");
		await(post, "Cam on ban");
		// A's own like brings the total to 2, and the server's post detail confirms 2 likes and 1
		// comment.
		post.findViewById(R.id.ivlike).performClick();
		await(post, "Có 2 người thích điều này");
		JSONObject d = Harness.get("https://social.example/incoming_post.php?act=postdetail&pid=" + pid + "&ssid=" + sb)
				.getJSONObject("data");
		assertEquals(2, d.getInt("like"));
		assertEquals(1, d.getInt("commentcount"));

		photo.findViewById(R.id.llthongbao).performClick();
		ViewImage image = next(tb, ViewImage.class);
		// The photo row opens the image viewer with B's one comment.
		await(image, "1 Bình luận");

		TextView name = photo.findViewById(R.id.tvTrangThai);
		((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
		Intent link = shadowOf(tb).getNextStartedActivity();
		// The intent is resolved through the package manager, so its action or component must map
		// to `TimelineClick`.
		assertEquals(TimelineClick.class.getName(), tb.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		TimelineClick tc = Robolectric.buildActivity(TimelineClick.class, link).setup().get();
		await(tc, "Fr Liker");
	}

	@Test
	public void requestRowsAcceptAndDeclineThenTheFriendListHasTheAccepted() throws Exception {
		user("fr4b", "Fr Yes");
		user("fr4c", "Fr No");
		String sb = login("fr4b"), sc = login("fr4c");
		TabHome home = Harness.startSignedIn("fr4a", "pw1234", "Fr Host");
		call(sb, "friendconnect&id=" + objTaiKhoan._id + "&t=add");
		call(sc, "friendconnect&id=" + objTaiKhoan._id + "&t=add");
		home.getTabHost().setCurrentTab(3);
		ThongBaoHome tb = Harness.currentTab(home);
		ListView lv = list(tb, R.id.lvthongbao);
		// Accepting and declining each remove their row once the server answers.
		row(lv, "Fr Yes Muốn kết bạn với bạn").findViewById(R.id.btnketban).performClick();
		Harness.await(() -> rowOrNull(lv, "Fr Yes") == null);
		row(lv, "Fr No Muốn kết bạn với bạn").findViewById(R.id.btndeluckhac).performClick();
		Harness.await(() -> rowOrNull(lv, "Fr No") == null);
		assertEquals(0, rows(lv));
		// C was declined, so C has neither a friend nor a pending request.
		assertEquals(0, count(sc, "friendlist&q="));
		assertEquals(0, count(sc, "friendwait"));

		home.getTabHost().setCurrentTab(1);
		DanhBaHome db = Harness.currentTab(home);
		// Only the accepted user reaches A's friend list on tab 1.
		Harness.await(() -> names(list(db, R.id.lvdanhba)).equals(List.of("Fr Yes")));
	}

	@Test
	public void friendListSortedInSectionsOpensTimelineAndFiltersOnTheWholeText() throws Exception {
		String a = user("fr5a", "Fr List"), sa = login("fr5a"), binh = null;
		for (String[] f : new String[][] { { "fr5p", "Cuong Vu" }, { "fr5q", "Anh Do" }, { "fr5r", "Binh Le" }, { "fr5s", "An Tran" } }) {
			String id = user(f[0], f[1]);
			// Each friendship is made on the server by the friend's request and A's accept before
			// A signs in.
			call(login(f[0]), "friendconnect&id=" + a + "&t=add");
			call(sa, "friendconnect&id=" + id + "&t=accept");
			if (f[1].startsWith("Binh")) binh = id;
		}
		TabHome home = Harness.startSignedIn("fr5a", "pw1234", "Fr List");
		home.getTabHost().setCurrentTab(1);
		DanhBaHome db = Harness.currentTab(home);
		ListView lv = list(db, R.id.lvdanhba);
		// The wait also needs the rows laid out, because the section text below is read from
		// visible children.
		Harness.await(() -> rows(lv) == 4 && lv.getChildCount() >= 4 + lv.getHeaderViewsCount());
		assertEquals(List.of("An Tran", "Anh Do", "Binh Le", "Cuong Vu"), names(lv));
		// Section letters are inserted before each group. `Harness.texts` joins the texts with " |
		// ", so the string shows A over An Tran and Anh Do, then B, then C.
		assertTrue(Harness.texts(lv), Harness.texts(lv).contains("A | An Tran | Anh Do | B | Binh Le | C | Cuong Vu | "));

		View r = row(lv, "Binh Le");
		int pos = lv.getPositionForView(r);
		lv.performItemClick(r, pos, lv.getItemIdAtPosition(pos));
		Timeline t = next(db, Timeline.class);
		// The row passes the friend's `_id` as the Timeline's `id` extra.
		assertEquals(binh, t.getIntent().getStringExtra("id"));
		await(t, "Binh Le");

		EditText ed = db.findViewById(R.id.edTimKiem);
		ed.setText("a");
		// Appending builds "an" and then "anh", and each step filters on the whole text. "an"
		// keeps An Tran and Anh Do, and "anh" keeps only Anh Do.
		ed.append("n");
		assertEquals(List.of("An Tran", "Anh Do"), names(lv));
		ed.append("h");
		assertEquals(List.of("Anh Do"), names(lv));
		ed.setText("zq");
		assertEquals(List.of(), names(lv));
		// Clearing the field brings all four friends back.
		ed.setText("");
		assertEquals(4, rows(lv));
	}

	@Test
	public void chanFromBothTimelinesBlocksOnTheServer() throws Exception {
		String b = user("fr6b", "Fr Pest"), c = user("fr6c", "Fr Nuisance"), sc = login("fr6c");
		TabHome home = Harness.startSignedIn("fr6a", "pw1234", "Fr Calm");
		String sa = login("fr6a");
		// C's request puts C in A's notifications, which is where the second block starts from.
		call(sc, "friendconnect&id=" + objTaiKhoan._id + "&t=add");
		block(timeline(home, "Fr Pest"));

		home.getTabHost().setCurrentTab(3);
		ThongBaoHome tb = Harness.currentTab(home);
		TextView name = row(list(tb, R.id.lvthongbao), "Fr Nuisance").findViewById(R.id.tvTrangThai);
		((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
		TimelineClick tc = Robolectric.buildActivity(TimelineClick.class, shadowOf(tb).getNextStartedActivity()).setup().get();
		await(tc, "Fr Nuisance");
		block(tc);

		JSONArray blocked = call(sa, "blockid&limit=20&p=1").getJSONArray("data");
		assertEquals(2, blocked.length());
		// The blocked list holds B then C, in the order they were blocked.
		assertEquals(b + c, blocked.getJSONObject(0).getString("_id") + blocked.getJSONObject(1).getString("_id"));
		// Blocking C also removes C's pending request.
		assertEquals(0, count(sa, "friendwait"));
	}

	@Test
	public void blockedListUnblockRemovesTheRow() throws Exception {
		String b = user("fr7b", "Fr Forgiven"), c = user("fr7c", "Fr Still Out");
		TabHome home = Harness.startSignedIn("fr7a", "pw1234", "Fr Judge");
		String sa = login("fr7a");
		// Both users are blocked on the server before the screen is opened.
		call(sa, "blockact&uid=" + b + "&t=block");
		call(sa, "blockact&uid=" + c + "&t=block");
		DanhSachUserChan d = blockedList(home);
		ListView lv = list(d, R.id.lvdanhba);
		row(lv, "Fr Forgiven").findViewById(R.id.btnhuychan).performClick();
		Harness.await(() -> rowOrNull(lv, "Fr Forgiven") == null);
		assertEquals(List.of("Fr Still Out"), names(lv));
		// After unblocking B, the server's list holds only C.
		assertEquals(c, call(sa, "blockid&limit=20&p=1").getJSONArray("data").getJSONObject(0).getString("_id"));
		assertEquals(1, count(sa, "blockid"));
	}

	@Test
	public void notificationsAndBlockedListPageUntilAShortPage() throws Exception {
		String a = user("fr8a", "Fr Popular"), sa = login("fr8a");
		List<String> fans = new ArrayList<>();
		// Twenty-one requests make the notifications list need a second page after the first 20.
		for (int i = 0; i < 21; i++) {
			fans.add(user("fr8f" + i, "Fr Fan " + i));
			call(login("fr8f" + i), "friendconnect&id=" + a + "&t=add");
		}
		TabHome home = Harness.startSignedIn("fr8a", "pw1234", "Fr Popular");
		home.getTabHost().setCurrentTab(3);
		ThongBaoHome tb = Harness.currentTab(home);
		ListView lv = list(tb, R.id.lvthongbao);
		Harness.await(() -> rows(lv) == 20);
		scrollToEnd(tb, R.id.lvthongbao);
		// Reaching the end of a full page of 20 loads the page with the 21st.
		Harness.await(() -> rows(lv) == 21);
		// a pull that fails leaves the list empty, and its end asks for the first page again
		PullToRefreshListView ptr = tb.findViewById(R.id.lvthongbao);
		try (AutoCloseable off = Harness.offline()) {
			Harness.pull(ptr);
			Harness.await(() -> !ptr.isRefreshing());
			assertEquals("Lỗi load dữ liệu.", ShadowToast.getTextOfLatestToast());
		}
		// After the failed pull the list is empty, and reaching its end loads page 1 again (20
		// rows), then page 2.
		scrollToEnd(tb, R.id.lvthongbao);
		Harness.await(() -> rows(lv) == 20);
		scrollToEnd(tb, R.id.lvthongbao);
		Harness.await(() -> rows(lv) == 21);

		for (String f : fans) call(sa, "blockact&uid=" + f + "&t=block");
		DanhSachUserChan d = blockedList(home);
		ListView bl = list(d, R.id.lvdanhba);
		Harness.await(() -> rows(bl) == 20);
		scrollToEnd(d, R.id.lvdanhba);
		Harness.await(() -> rows(bl) == 21);
		// The fans were blocked in order, so the 21st blocked user, Fr Fan 20, is the last row.
		assertEquals("Fr Fan 20", names(bl).get(20));
	}

	@Test
	public void aContactWithoutANameSortsTheSameWhicheverWayTheListComes() {
		objDanhBa named = new objDanhBa("1", "", "Fr Named", "", "frn"), unnamed = new objDanhBa("2", "", null, "", "fru");
		List<objDanhBaInterface> one = new ArrayList<>(List.of(named, unnamed)), two = new ArrayList<>(List.of(unnamed, named));
		// Building the adapter sorts the list passed in, in place; the result is then compared
		// across both orders.
		new DanhBaHomeAdapter(RuntimeEnvironment.getApplication(), R.layout.item_listdanhbahome, one);
		new DanhBaHomeAdapter(RuntimeEnvironment.getApplication(), R.layout.item_listdanhbahome, two);
		// The contact with a null name must land in the same place whichever order the list
		// arrives in.
		assertEquals(one, two);
	}
}
