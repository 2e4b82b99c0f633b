/*
 * Robolectric tests of timelines and posts. Each test first prepares other users, their posts,
 * friendships, uploads and comments by calling the server's HTTP API with their session keys, then
 * signs in through the app and walks the screens. The list helpers read pull-to-refresh lists
 * through their adapters and use index arithmetic to skip both header rows, so row 0 is the first
 * post or comment. Waiting is done with Harness.await on conditions, while Harness.offline and
 * Harness.Network let tests delay or fail chosen loads. The signed-in account is the static
 * objTaiKhoan, whose _id and tkkey tests also use to call the API as that user.
 */
package com.ralrerio.mfriend;

import static com.ralrerio.mfriend.Harness.await;
import static com.ralrerio.mfriend.Harness.get;
import static com.ralrerio.mfriend.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONArray;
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

/** Timelines and posts: view, name links, my timeline, post with tags and images, edit, delete, like, comment. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
	private static final String API = "https://app-server.example/";

	// ---- the stand-in as other users use it (a test's own setup) ----

	private static String user(String name, String fullname) throws Exception {
		// Creates an account with the password "pw" and returns its server _id. The full name is
		// encoded so that Vietnamese letters and "&" arrive intact.
		return Harness.standIn("adduser&username=" + name + "&password=pw&fullname=" + enc(fullname)).getJSONObject("data")
				.getString("_id");
	}

	private static String key(String name) throws Exception {
		// Logs in as that user and returns the ssid session key that the other API calls take.
		return get(API + "incoming.php?act=login&uname=" + name + "&password=pw").getString("ssid");
	}

	private static String enc(String s) throws Exception {
		// Form encoding in UTF-8, so a name such as "Lan & Minh" cannot split the query at "&".
		return URLEncoder.encode(s, "UTF-8");
	}

	private static JSONObject post(String key, String text, String more) throws Exception {
		// The extra parameters in more are appended as they stand, so callers begin them with &
		// and encode them. Callers read the new post's "id" from the reply.
		return get(API + "incoming_post.php?act=excute&status=1&content=" + enc(text) + more + "&ssid=" + key);
	}

	private static JSONArray posts(String uid, String key) throws Exception {
		// A limit of 50 returns every post a test creates in one reply.
		return get(API + "incoming_post.php?act=getpost&limit=50&id=" + uid + "&ssid=" + key).getJSONArray("data");
	}

	/**
	 * Sends a friend request from each side, using that side's own key.
	 */
	private static void friends(String a, String keyA, String b, String keyB) throws Exception {
		get(API + "incoming.php?act=friendconnect&t=add&id=" + b + "&ssid=" + keyA);
		get(API + "incoming.php?act=friendconnect&t=add&id=" + a + "&ssid=" + keyB);
	}

	/** One image uploaded by the owner of key, as the app's multipart upload sends it; its media id. */
	private static String upload(String key) throws Exception {
		// The multipart body is written by hand with the boundary "xx" and holds the parts act,
		// ssid and a small file named myfile.
		HttpURLConnection c = (HttpURLConnection) new URL("https://social.example/incoming_media.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		String p = "--xx\r\nContent-Disposition: form-data; name=\"";
		c.getOutputStream().write((p + "act\"\r\n\r\nuploadmedia\r\n" + p + "ssid\"\r\n\r\n" + key + "\r\n" + p
				+ "myfile\"; filename=\"a.jpg\"\r\n\r\nJPEG\r\n--xx--\r\n").getBytes("UTF-8"));
		// The reply's "id" is the media id that posts attach with list_mid.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("id");
	}

	// ---- the screens ----

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView that holds the rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// The adapter count includes the header and footer rows, so they are subtracted. A list
		// with no adapter yet, before the first load, counts 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The screen's own list header (the pull-to-refresh one comes before it). */
	private static View header(ListView lv) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv);
	}

	private static View row(ListView lv, int i) {
		// Shifted past the headers, so i = 0 is the first post or comment.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The texts of all a list's rows, laid out or not. */
	private static String all(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Each row is built anew with a null convertView, so rows that are off screen are included
		// too.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	/** Taps the row (of any list) that shows the text. */
	private static void tapRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) {
				// The adapter position i, headers included, is what the click passes on. Only the
				// first matching row is tapped.
				lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps an entry of the popup menu on screen (QuickActionUI). */
	private static void tapPopup(String label) {
		// The popup's content view is taken to hold its entries directly as TextViews; anything
		// else fails the cast.
		ViewGroup v = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < v.getChildCount(); i++) {
			TextView t = (TextView) v.getChildAt(i);
			if (t.getText().toString().equals(label)) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no popup entry " + label);
	}

	/** Scrolls a pull-to-refresh list to its last row and lets it settle, as a user's fling does. */
	private static void scrollToEnd(Activity a, int id) {
		PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) a.findViewById(id);
		AbsListView lv = (AbsListView) p.getRefreshableView();
		int n = lv.getAdapter().getCount();
		// Reporting the last item as visible and then the idle state is what the list treats as
		// having reached its end.
		p.onScroll(lv, n - 1, 1, n);
		p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The screen the last one started, as the system starts it (resolving an action by the manifest). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// An intent that names only an action, such as TAG_USER or ACTION_MULTIPLE_PICK, is
		// resolved to the activity the manifest declares for it.
		if (i.getComponent() == null)
			i = new Intent(i).setClassName(from, from.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Danh bạ tab → the friend's row → Timeline. */
	private static Timeline friendTimeline(TabHome home, String fullname) {
		// Tab 1 is Danh bạ and tab 4 is Thêm, in the order StartTest asserts.
		home.getTabHost().setCurrentTab(1);
		DanhBaHome danhba = Harness.currentTab(home);
		ListView lv = list(danhba, R.id.lvdanhba);
		await(() -> all(lv).contains(fullname));
		tapRow(lv, fullname);
		return next(danhba);
	}

	/** Thêm tab → a menu entry's screen. */
	private static <T extends Activity> T more(TabHome home, String entry) {
		home.getTabHost().setCurrentTab(4);
		MoreHome more = Harness.currentTab(home);
		tapRow((ListView) more.findViewById(R.id.lvmore), entry);
		return next(more);
	}

	private static int likeIcon(View row) {
		// Gives the resource id the drawable was created from, so it can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.ivlike)).getDrawable()).getCreatedFromResId();
	}

	private static String rowText(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tvUserMess)).getText().toString().trim();
	}

	/** A timeline opened by a link to the person's id (TimelineClick). */
	private static Intent link(String id) {
		// An explicit class together with the custom-scheme URI, so the id reaches TimelineClick
		// as a query parameter.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("mfriend-timeline://mfriend?id=" + id)).setClass(
				RuntimeEnvironment.getApplication(), TimelineClick.class);
	}

	private static boolean loading(Activity a) {
		// The activity's private isloading flag, which the tests read to know when a page request
		// has ended.
		return ReflectionHelpers.getField(a, "isloading");
	}

	/** The end of a timeline showing page 1 of the posts "Bài 1" to "Bài 41" brings page 2 under it. */
	private static void secondPageFollows(TimelineClick click, ListView lv) {
		// Page 1 holds Bài 41 to Bài 22. Scrolling to the end adds Bài 21 to Bài 2, giving 40
		// rows, and row 20 is Bài 41 − 20 = Bài 21.
		scrollToEnd(click, R.id.lvtimeline);
		await(() -> !loading(click));
		assertEquals(40, rows(lv));
		assertEquals("Bài 21", rowText(lv, 20));
	}

	/** Lets the main looper run for a while, so that replies still on their way arrive. */
	private static void settle() {
		// Wall-clock time is used, and await keeps the main looper running until 1.5 s have
		// passed.
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end);
	}

	// ---- the jobs ----

	@Test
	public void friendsTimelineShowsHeaderAndPagesPostsBy20UntilTheEnd() throws Exception {
		String b = user("tl6vb", "Bình Xem"), kb = key("tl6vb");
		get(API + "incoming.php?act=updatemessagestatus&messagestatus=" + enc("Đang vui") + "&ssid=" + kb);
		// The image post comes first, so of the 21 posts, newest first, page 1 holds Bài số 20 to
		// 1 and the image post is the 21st.
		post(kb, "Bài có ảnh", "&list_mid=" + upload(kb));
		for (int i = 1; i <= 20; i++) post(kb, "Bài số " + i, "");
		TabHome home = Harness.startSignedIn("tl6va", "pw", "An Xem");
		friends(objTaiKhoan._id, objTaiKhoan.tkkey, b, kb);

		Timeline tl = friendTimeline(home, "Bình Xem");
		ListView lv = list(tl, R.id.lvtimeline);
		// Waits for a full first page and for the header's photo count.
		await(() -> rows(lv) == 20 && all(lv).contains("Ảnh (1)"));
		String header = texts(header(lv));
		assertTrue(header, header.contains("Bình Xem | Đang vui") && header.contains("Hủy kết bạn"));
		View first = row(lv, 0);
		assertTrue(texts(first), texts(first).startsWith("Bình Xem | "));
		assertTrue(((TextView) first.findViewById(R.id.tvThoigian)).getText().length() > 0);
		// A fresh post shows a like count and a comment count of 0 each.
		assertTrue(texts(first), texts(first).contains("Bài số 20  | [Thích] | 0 | Bình luận | 0 | "));

		scrollToEnd(tl, R.id.lvtimeline);
		// The second page is short: it holds only the image post.
		await(() -> rows(lv) == 21);
		assertEquals("Bài có ảnh", rowText(lv, 20));
		assertTrue(row(lv, 20).findViewById(R.id.ivpost) != null);

		// The last page was short: scrolling to the end again asks for nothing more, although
		// the server now holds a third page. Kết bạn's reply comes after any such request.
		for (int i = 1; i <= 20; i++) post(kb, "Bài mới " + i, "");
		scrollToEnd(tl, R.id.lvtimeline);
		// The header offers "Hủy kết bạn", so this tap unfriends. Waiting for the label to flip
		// gives any extra page request time to arrive before the rows are counted.
		tl.findViewById(R.id.llketban).performClick();
		TextView ketban = (TextView) tl.findViewById(R.id.tvketban);
		await(() -> ketban.getText().toString().equals("Kết bạn"));
		assertEquals(21, rows(lv));

		// a pull reloads the header, which keeps its photo count
		get(API + "incoming.php?act=updatemessagestatus&messagestatus=" + enc("Đang buồn") + "&ssid=" + kb);
		// The status is changed on the server first, so the header can only show it after the
		// pull.
		Harness.pull((PullToRefreshListView) tl.findViewById(R.id.lvtimeline));
		await(() -> texts(header(lv)).contains("Đang buồn"));
		assertTrue(texts(header(lv)), texts(header(lv)).contains("Ảnh (1)"));
	}

	@Test
	public void nameLinkInAPostOpensThatPersonsTimeline() throws Exception {
		String c = user("tl6lc", "Cúc Liên"), b = user("tl6lb", "Bảo Liên");
		String kc = key("tl6lc"), kb = key("tl6lb");
		post(kc, "Cúc viết bài", "");
		// The tag is the user id of Cúc; the row must show it as a name link.
		post(kb, "Đi chơi", "&tags=" + c);
		TabHome home = Harness.startSignedIn("tl6la", "pw", "An Liên");
		friends(objTaiKhoan._id, objTaiKhoan.tkkey, b, kb);
		Timeline tl = friendTimeline(home, "Bảo Liên");
		ListView lv = list(tl, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		TextView text = (TextView) row(lv, 0).findViewById(R.id.tvUserMess);
		assertEquals("Đi chơi - with Cúc Liên", text.getText().toString().trim());
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		// Clicking the span fires ACTION_VIEW on this URI, which next() resolves to TimelineClick.
		assertEquals("mfriend-timeline://mfriend?id=" + c, links[0].getURL());
		links[0].onClick(text);

		TimelineClick click = next(tl);
		ListView clv = list(click, R.id.lvtimeline);
		await(() -> rows(clv) == 1);
		String r = texts(row(clv, 0));
		assertTrue(r, r.startsWith("Cúc Liên | ") && r.contains("Cúc viết bài  | [Thích] | 0 | Bình luận | 0 | "));
		assertTrue(texts(header(clv)), texts(header(clv)).startsWith("Cúc Liên | "));

		// pull to refresh: the new post shows and the refresh ends
		post(kc, "Cúc viết thêm", "");
		PullToRefreshListView ptr = (PullToRefreshListView) click.findViewById(R.id.lvtimeline);
		Harness.pull(ptr);
		// The new post comes first once the refresh has ended.
		await(() -> !ptr.isRefreshing() && rows(clv) == 2);
		assertEquals("Cúc viết thêm", rowText(clv, 0));
		// the rows carry the posts' ids: a like reaches the post
		row(clv, 0).findViewById(R.id.lllike).performClick();
		await(() -> ((TextView) row(clv, 0).findViewById(R.id.tvlike)).getText().toString().equals("1"));
	}

	@Test
	public void myTimelineEditsStatusAndLeadsToSharing() throws Exception {
		TabHome home = Harness.startSignedIn("tl6me", "pw", "Mai Tôi");
		TimelineMe me = more(home, "Trang cá nhân");
		me.findViewById(R.id.btn_edit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCapNhatTrangThai)).setText("Trời đẹp");
		d.findViewById(R.id.btn_gui).performClick();
		ListView lv = list(me, R.id.lvtimeline);
		await(() -> texts(header(lv)).contains("Mai Tôi | Trời đẹp"));
		assertEquals("Trời đẹp", get(API + "incoming.php?act=getuserinfo&by=_id&val=" + objTaiKhoan._id).getJSONObject("data")
				.getString("messagestatus"));
		// The global account's status is updated along with the server's.
		assertEquals("Trời đẹp", objTaiKhoan.messagestatus);

		me.findViewById(R.id.llchiasecamxuc).performClick();
		assertEquals(ChiaSeCamXuc.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.llchiaseanh).performClick();
		assertEquals(ChiaSeHinhAnh.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postWithPrivacyTagsAndImages() throws Exception {
		String c = user("tl6pc", "Cường Thẻ"), kc = key("tl6pc");
		TabHome home = Harness.startSignedIn("tl6pa", "pw", "An Đăng");
		String a = objTaiKhoan._id, ka = objTaiKhoan.tkkey;
		friends(a, ka, c, kc);
		ChiaSeCamXuc share = more(home, "Chia sẻ cảm xúc");
		((EditText) share.findViewById(R.id.edChiaSeCamXuc)).setText("Hôm nay vui quá");
		// "Chỉ mình tôi" is the privacy choice that later keeps Cường from seeing the post.
		share.findViewById(R.id.btn_quyenriengtu).performClick();
		tapPopup("Chỉ mình tôi");

		share.findViewById(R.id.btn_tag).performClick();
		// peek leaves the intent queued, so next(share) can still start it, and the same intent is
		// kept to deliver the result.
		Intent tagIntent = shadowOf(share).peekNextStartedActivity();
		assertEquals("mfriend.TAG_USER", tagIntent.getAction());
		TagActivity tag = next(share);
		ListView tlv = (ListView) tag.findViewById(R.id.lvtimkiem);
		await(() -> tlv.getChildCount() == 1 && texts(tlv).contains("Cường Thẻ"));
		// The only row is ticked before the tag screen is confirmed.
		tlv.performItemClick(tlv.getChildAt(0), 0, 0);
		tag.findViewById(R.id.btn_Dang).performClick();
		// The tag screen's result intent is handed back to share by hand, together with the
		// original request.
		shadowOf(share).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tag).getResultIntent());
		assertEquals("- with Cường Thẻ", ((TextView) share.findViewById(R.id.txt_ChiaSeCamXuc)).getText().toString());

		share.findViewById(R.id.btn_anh).performClick();
		Intent pick = shadowOf(share).getNextStartedActivity();
		assertEquals("mfriend.ACTION_MULTIPLE_PICK", pick.getAction());
		String[] paths = new String[2];
		for (int i = 0; i < 2; i++) {
			File f = File.createTempFile("pick", ".jpg");
			// Tiny files whose contents differ only in the last byte.
			Files.write(f.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i });
			paths[i] = f.getPath();
		}
		// The picker's reply is an array of file paths in the all_path extra.
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
		share.findViewById(R.id.btn_Dang).performClick();
		await(share::isFinishing);
		assertEquals("Đăng bài thành công", ShadowToast.getTextOfLatestToast());

		JSONArray mine = posts(a, ka);
		assertEquals(1, mine.length());
		// The server stores each tag as an HTML link to /u/ followed by the user's id.
		assertEquals("Hôm nay vui quá - with <a href=\"/u/" + c + "\">Cường Thẻ</a>", mine.getJSONObject(0).getString("content_full"));
		assertEquals(2, mine.getJSONObject(0).getJSONArray("listimage").length());
		// Seen with Cường's key, the private post does not appear.
		assertEquals(0, posts(a, kc).length());
		// After posting, share opens my timeline.
		TimelineMe me = next(share);
		ListView lv = list(me, R.id.lvtimeline);
		await(() -> rows(lv) == 1 && all(lv).contains("Ảnh (2)"));
		assertEquals("Hôm nay vui quá - with Cường Thẻ", rowText(lv, 0));
		assertTrue(row(lv, 0).findViewById(R.id.ivpost1) != null);
	}

	/** Thêm → Trang cá nhân with one post of mine, then the post's ⋮ menu. */
	private static TimelineMe myPostMenu(String name, String text, String more) throws Exception {
		// Signs in, adds one post through the API, opens my timeline, waits for the row and opens
		// its ⋮ menu. The caller then taps a popup entry.
		TabHome home = Harness.startSignedIn(name, "pw", "Tôi " + name);
		post(objTaiKhoan.tkkey, text, more);
		TimelineMe me = more(home, "Trang cá nhân");
		ListView lv = list(me, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.icon_show_edit).performClick();
		return me;
	}

	@Test
	public void editMyPost() throws Exception {
		String lan = user("tl6el", "Lan Sửa");
		TimelineMe me = myPostMenu("tl6ed", "Bài gốc", "&tags=" + lan);
		tapPopup("Chỉnh sửa");
		Dialog d = ShadowDialog.getLatestDialog();
		EditText box = (EditText) d.findViewById(R.id.edCapNhatTrangThai);
		assertEquals("Bài gốc - with Lan Sửa", box.getText().toString().trim());
		// The tag suffix is kept, and the "+" checks that the edited text reaches the server
		// unchanged.
		box.setText(box.getText().toString().replace("Bài gốc", "Ăn 2+1 ly chè"));
		d.findViewById(R.id.btn_gui).performClick();
		ListView lv = list(me, R.id.lvtimeline);
		await(() -> !d.isShowing() && rows(lv) == 1 && rowText(lv, 0).equals("Ăn 2+1 ly chè - with Lan Sửa"));
		assertEquals("Ăn 2+1 ly chè - with <a href=\"/u/" + lan + "\">Lan Sửa</a>",
				posts(objTaiKhoan._id, objTaiKhoan.tkkey).getJSONObject(0).getString("content_full"));
	}

	@Test
	public void deleteMyPost() throws Exception {
		TimelineMe me = myPostMenu("tl6de", "Bài sẽ xóa", "");
		tapPopup("Xóa bài");
		ListView lv = list(me, R.id.lvtimeline);
		// A delete shows a toast and removes the row without a reload.
		await(() -> "Đã xóa bài viết".equals(ShadowToast.getTextOfLatestToast()) && rows(lv) == 0);
		assertEquals(0, posts(objTaiKhoan._id, objTaiKhoan.tkkey).length());
	}

	@Test
	public void likeAndUnlikeAFriendsPostTellsTheOwner() throws Exception {
		String b = user("tl6kb", "Bích Thích"), kb = key("tl6kb");
		post(kb, "Thích không", "");
		TabHome home = Harness.startSignedIn("tl6ka", "pw", "An Thích");
		String a = objTaiKhoan._id;
		friends(a, objTaiKhoan.tkkey, b, kb);
		Timeline tl = friendTimeline(home, "Bích Thích");
		ListView lv = list(tl, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.lllike).performClick();
		await(() -> ((TextView) row(lv, 0).findViewById(R.id.tvlike)).getText().toString().equals("1"));
		assertEquals(R.drawable.btn_like_active, likeIcon(row(lv, 0)));
		String pid = posts(b, kb).getJSONObject(0).getString("_id");
		await(() -> {
			try {
				// Bích's pending notices, read with Bích's key, must hold exactly one likepost
				// from me for this post.
				JSONArray n = get(API + "incoming.php?act=friendwait&ssid=" + kb).getJSONArray("data");
				return n.length() == 1 && n.getJSONObject(0).getString("verb").equals("likepost")
						&& n.getJSONObject(0).getString("toid").equals(pid) && n.getJSONObject(0).getString("fromid").equals(a);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(1, posts(b, kb).getJSONObject(0).getInt("likecount"));

		// A second tap unlikes: the count returns to 0 and the icon becomes inactive.
		row(lv, 0).findViewById(R.id.lllike).performClick();
		await(() -> ((TextView) row(lv, 0).findViewById(R.id.tvlike)).getText().toString().equals("0"));
		assertEquals(R.drawable.btn_like, likeIcon(row(lv, 0)));
		assertEquals(0, posts(b, kb).getJSONObject(0).getInt("likecount"));
	}

	@Test
	public void commentsPageBy20AndANewOneGoesOnTop() throws Exception {
		String b = user("tl6cb", "Bông Bàn"), kb = key("tl6cb");
		String pid = post(kb, "Bàn luận nào", "").getString("id");
		// Comments Y1 to Y21 come newest first, so page 1 holds Y21 to Y2 and page 2 holds Y1.
		for (int i = 1; i <= 21; i++)
			get("https://social.example/incoming_comment.php?act=addcomment&pid=" + pid + "&content=Y" + i + "&ssid=" + kb);
		TabHome home = Harness.startSignedIn("tl6ca", "pw", "An Bàn");
		friends(objTaiKhoan._id, objTaiKhoan.tkkey, b, kb);
		Timeline tl = friendTimeline(home, "Bông Bàn");
		ListView lv = list(tl, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		assertEquals("21", ((TextView) row(lv, 0).findViewById(R.id.tvcomment)).getText().toString());
		row(lv, 0).findViewById(R.id.llcomment).performClick();
		BinhLuan bl = next(tl);
		ListView clv = list(bl, R.id.lvbinhluan);
		// The header reports the total of 21 while only 20 rows are loaded.
		await(() -> rows(clv) == 20 && texts(header(clv)).contains("Có 21 bình luận"));
		assertTrue(texts(row(clv, 0)), texts(row(clv, 0)).contains("Bông Bàn | Y21"));
		scrollToEnd(bl, R.id.lvbinhluan);
		await(() -> rows(clv) == 21);
		assertTrue(texts(row(clv, 20)).contains("Y1"));

		((EditText) bl.findViewById(R.id.edBinhLuan)).setText("Hay quá");
		bl.findViewById(R.id.btn_Gui).performClick();
		// The new comment goes on top, and both the header total and the row count reach 22.
		await(() -> rows(clv) == 22 && texts(header(clv)).contains("Có 22 bình luận"));
		assertTrue(texts(row(clv, 0)), texts(row(clv, 0)).contains("An Bàn | Hay quá"));
		assertEquals(22, get("https://social.example/incoming_comment.php?act=loadcomment&pid=" + pid).getInt("count"));
	}

	@Test
	public void emptyPostAndEmptyCommentAreRefused() throws Exception {
		TabHome home = Harness.startSignedIn("tl6em", "pw", "Em Trống");
		ChiaSeCamXuc share = more(home, "Chia sẻ cảm xúc");
		// An empty post is refused: a toast is shown, the screen stays open and nothing reaches
		// the server.
		share.findViewById(R.id.btn_Dang).performClick();
		await(() -> "Bạn chưa nhập nội dung".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!share.isFinishing());
		assertEquals(0, posts(objTaiKhoan._id, objTaiKhoan.tkkey).length());

		String pid = post(objTaiKhoan.tkkey, "Có bài", "").getString("id");
		TimelineMe me = more(home, "Trang cá nhân");
		ListView lv = list(me, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		// Tapping the post's content opens its comments.
		row(lv, 0).findViewById(R.id.llcontent).performClick();
		BinhLuan bl = next(me);
		bl.findViewById(R.id.btn_Gui).performClick();
		// The empty-comment toast is checked at once, without waiting, and the server's count
		// stays 0.
		assertEquals("Bạn chưa nhập nội dung bình luận.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, get("https://social.example/incoming_comment.php?act=loadcomment&pid=" + pid).getInt("count"));
	}

	@Test
	public void headerTapsBeforeTheProfileLoadedDoNotCrash() throws Exception {
		String b = user("tl7hb", "Bảo Chưa");
		Harness.startSignedIn("tl7ha", "pw", "An Chưa");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Timeline.class).putExtra("id", b).putExtra("avatar", "")
				.putExtra("fullname", "Bảo Chưa").putExtra("name", "tl7hb");
		Timeline tl;
		// The first load fails while offline, and the try-with-resources block puts the network
		// back when it ends.
		try (AutoCloseable off = Harness.offline()) {
			tl = Robolectric.buildActivity(Timeline.class, i).setup().get();
			await(() -> !loading(tl));
		}
		View h = header(list(tl, R.id.lvtimeline));
		h.findViewById(R.id.llalbum).performClick();
		Intent album = shadowOf(tl).getNextStartedActivity();
		// The album opens with the id from the intent extras even though the profile never loaded.
		assertEquals(TimeLineAlbum.class.getName() + " " + b, album.getComponent().getClassName() + " " + album.getStringExtra("id"));
		for (int id : new int[] { R.id.llchatngay, R.id.llketban, R.id.ivavatar, R.id.ivcover })
			h.findViewById(id).performClick();
		// None of the other header taps starts a screen while the profile is missing.
		assertEquals(null, shadowOf(tl).getNextStartedActivity());
	}

	@Test
	public void theListIsToldWhenItsPostsAreDroppedForAReload() throws Exception {
		String b = user("tl7rb", "Bảo Về"), kb = key("tl7rb");
		post(kb, "Một", "");
		post(kb, "Hai", "");
		Harness.startSignedIn("tl7ra", "pw", "An Về");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Timeline.class).putExtra("id", b).putExtra("avatar", "")
				.putExtra("fullname", "Bảo Về").putExtra("name", "tl7rb");
		ActivityController<Timeline> c = Robolectric.buildActivity(Timeline.class, i).setup();
		ListView lv = list(c.get(), R.id.lvtimeline);
		await(() -> rows(lv) == 2);
		// back on the screen while the network is slow: the reload is still on its way
		try (Harness.Network slow = new Harness.Network("act=getpost")) {
			// The held getpost request keeps the resumed reload in flight while the rows are
			// dropped.
			c.pause().resume();
			// The ListView's own count matches the adapter only if the list was notified when the
			// posts were cleared.
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
		}
		// The wait lets the held request finish once the block has closed.
		await(() -> !loading(c.get()));
	}

	@Test
	public void aFailedReloadOnReturnKeepsThePageAndEarlyTapsDoNotCrash() throws Exception {
		Harness.startSignedIn("tl7fa", "pw", "An Rớt");
		// With 41 posts, page 1 is Bài 41 to 22, page 2 is Bài 21 to 2 and page 3 is Bài 1.
		for (int i = 1; i <= 41; i++) post(objTaiKhoan.tkkey, "Bài " + i, "");
		ActivityController<TimelineClick> c;
		try (AutoCloseable off = Harness.offline()) {
			c = Robolectric.buildActivity(TimelineClick.class, link(objTaiKhoan._id)).setup();
			await(() -> !loading(c.get()));
		}
		TimelineClick click = c.get();
		ListView lv = list(click, R.id.lvtimeline);
		// The header taps come while no profile has loaded and must start nothing.
		header(lv).findViewById(R.id.llchatngay).performClick();
		header(lv).findViewById(R.id.llketban).performClick();
		assertEquals(null, shadowOf(click).getNextStartedActivity());

		// Back online, resuming reloads page 1 from the start.
		c.pause().resume();
		await(() -> !loading(click) && rows(lv) == 20);
		assertEquals("Bài 41", rowText(lv, 0));
		secondPageFollows(click, lv);
	}

	@Test
	public void pagingStartsOverAfterDeletingOrEditingAPost() throws Exception {
		Harness.startSignedIn("tl7pd", "pw", "An Trang");
		// 42 posts give pages Bài 42–23 and 22–3. Deleting Bài 42 restarts paging at Bài 41–22, so
		// the second page again begins with Bài 21.
		for (int i = 1; i <= 42; i++) post(objTaiKhoan.tkkey, "Bài " + i, "");
		TimelineClick click = Robolectric.buildActivity(TimelineClick.class, link(objTaiKhoan._id)).setup().get();
		ListView lv = list(click, R.id.lvtimeline);
		await(() -> !loading(click) && rows(lv) == 20);
		scrollToEnd(click, R.id.lvtimeline);
		await(() -> !loading(click) && rows(lv) == 40);

		row(lv, 0).findViewById(R.id.icon_show_edit).performClick();
		tapPopup("Xóa bài");
		await(() -> "Đã xóa bài viết".equals(ShadowToast.getTextOfLatestToast()) && rows(lv) == 20);
		secondPageFollows(click, lv);

		// Row 0 is now Bài 41. Editing it restarts paging once more, with the same two pages.
		row(lv, 0).findViewById(R.id.icon_show_edit).performClick();
		tapPopup("Chỉnh sửa");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCapNhatTrangThai)).setText("Bài 41 sửa");
		d.findViewById(R.id.btn_gui).performClick();
		await(() -> !d.isShowing() && rows(lv) == 20 && rowText(lv, 0).equals("Bài 41 sửa"));
		secondPageFollows(click, lv);
	}

	@Test
	public void tagTicksStayWhenScrolledAwayAndTheSearchSendsTheWholeText() throws Exception {
		TabHome home = Harness.startSignedIn("tl6ta", "pw", "An Gắn");
		String a = objTaiKhoan._id, ka = objTaiKhoan.tkkey;
		// Eleven friends are more than the list shows at once.
		for (int i = 1; i <= 10; i++) friends(a, ka, user("tl6t" + i, "Lan Gắn " + i), key("tl6t" + i));
		friends(a, ka, user("tl6tm", "Lan & Minh"), key("tl6tm"));
		ChiaSeCamXuc share = more(home, "Chia sẻ cảm xúc");
		share.findViewById(R.id.btn_tag).performClick();
		Intent tagIntent = shadowOf(share).peekNextStartedActivity();
		TagActivity tag = next(share);
		ListView tlv = (ListView) tag.findViewById(R.id.lvtimkiem);
		await(() -> tlv.getCount() == 11 && tlv.getChildCount() > 0);
		// Fewer child views than items means the rows are recycled while scrolling.
		assertTrue(tlv.getChildCount() < 11);
		String first = ((objDanhBa) tlv.getItemAtPosition(0)).getFullName(), last = ((objDanhBa) tlv.getItemAtPosition(10)).getFullName();
		tlv.performItemClick(tlv.getChildAt(0), 0, 0);
		// Scrolling to item 10 moves the ticked item 0 off screen, and its tick must survive the
		// recycling.
		tlv.setSelection(10);
		await(() -> tlv.getLastVisiblePosition() == 10 && tlv.getFirstVisiblePosition() > 0);
		// A visible child's index is its position minus the first visible position.
		tlv.performItemClick(tlv.getChildAt(10 - tlv.getFirstVisiblePosition()), 10, 0);
		tag.findViewById(R.id.btn_Dang).performClick();
		shadowOf(share).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tag).getResultIntent());
		// Two tagged names are joined with " và ".
		assertEquals("- with " + first + " và " + last, ((TextView) share.findViewById(R.id.txt_ChiaSeCamXuc)).getText().toString());

		share.findViewById(R.id.btn_tag).performClick();
		TagActivity again = next(share);
		ListView alv = (ListView) again.findViewById(R.id.lvtimkiem);
		await(() -> alv.getCount() == 11);
		((EditText) again.findViewById(R.id.edTimKiem)).setText("Lan & M");
		await(() -> alv.getCount() == 1 && ((objDanhBa) alv.getItemAtPosition(0)).getFullName().equals("Lan & Minh"));
	}

	@Test
	public void unlikeInTheCommentsDoesNotTellTheOwner() throws Exception {
		String b = user("tl6ub", "Bảo Bỏ"), kb = key("tl6ub");
		String pid = post(kb, "Bỏ thích", "").getString("id");
		TabHome home = Harness.startSignedIn("tl6ua", "pw", "An Bỏ");
		friends(objTaiKhoan._id, objTaiKhoan.tkkey, b, kb);
		get(API + "incoming_post.php?act=likepost&t=like&id=" + pid + "&ssid=" + objTaiKhoan.tkkey);
		Timeline tl = friendTimeline(home, "Bảo Bỏ");
		ListView lv = list(tl, R.id.lvtimeline);
		await(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.llcomment).performClick();
		BinhLuan bl = next(tl);
		ListView clv = list(bl, R.id.lvbinhluan);
		// Tapping the like icon in the comments header removes the existing like.
		header(clv).findViewById(R.id.ivlike).performClick();
		await(() -> texts(header(clv)).contains("Có 0 người thích điều này"));
		((EditText) bl.findViewById(R.id.edBinhLuan)).setText("Thôi");
		bl.findViewById(R.id.btn_Gui).performClick();
		// the comment's notice is sent after the unlike's would have been
		await(() -> {
			try {
				return get(API + "incoming.php?act=friendwait&ssid=" + kb).toString().contains("commentpost");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Once the comment's notice has arrived, the absence of a likepost notice shows the unlike
		// sent none.
		assertTrue(!get(API + "incoming.php?act=friendwait&ssid=" + kb).toString().contains("likepost"));
	}

	@Test
	public void notifiedPostRefreshesInPlaceAndAFailedLoadEndsThePull() throws Exception {
		Harness.startSignedIn("tl6nd", "pw", "Na Đăng");
		String ka = objTaiKhoan.tkkey;
		String pid = post(ka, "Ảnh hôm nay", "&list_mid=" + upload(ka)).getString("id");
		get("https://social.example/incoming_comment.php?act=addcomment&pid=" + pid + "&content=Dep&ssid=" + ka);
		// Requests for the post detail and for the comments are held until each is released.
		try (Harness.Network net = new Harness.Network("act=postdetail", "act=loadcomment")) {
			ThongBaoChiTiet d = Robolectric.buildActivity(ThongBaoChiTiet.class, new Intent().putExtra("idbaidang", pid)).setup().get();
			PullToRefreshListView ptr = (PullToRefreshListView) d.findViewById(R.id.lvbinhluan);
			ListView lv = ptr.getRefreshableView();
			// The image container is taken before any data arrives, so its child count can show
			// whether the images were added more than once.
			ViewGroup images = (ViewGroup) header(lv).findViewById(R.id.llcontent);
			// like tapped before the post has come
			header(lv).findViewById(R.id.ivlike).performClick();
			net.release("act=postdetail");
			await(() -> texts(header(lv)).contains("Ảnh hôm nay"));
			// a pull while the comments load
			Harness.pull(ptr);
			net.release("act=loadcomment");
			await(() -> rows(lv) == 1 && !ptr.isRefreshing());
			// After the wait, the overlap of the first load with the pull must still leave one
			// comment row.
			settle();
			assertEquals(1, rows(lv));

			Harness.pull(ptr);
			await(() -> !ptr.isRefreshing());
			assertEquals(1, rows(lv));
			// After a second pull there is still one comment and one image view.
			assertEquals(1, images.getChildCount());

			// With the network down, the pull must end with an error toast, and a later pull
			// recovers.
			net.down = true;
			Harness.pull(ptr);
			await(() -> !ptr.isRefreshing());
			assertEquals("Lỗi load dữ liệu.", ShadowToast.getTextOfLatestToast());
			net.down = false;
			Harness.pull(ptr);
			await(() -> !ptr.isRefreshing() && rows(lv) == 1);
		}
	}
}
