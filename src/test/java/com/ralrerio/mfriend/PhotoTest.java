/*
 * Robolectric tests that drive the app's photo screens the way a user would, then check the
 * outcome against the server through Harness.get JSON queries. Helpers find and tap views by their
 * shown text and open each activity from the intent the previous screen started. The camera,
 * gallery and multiple picker are played by answering the started intent with real JPEG files,
 * which MediaProvider maps to content Uris. Tests share static state: the session key and id that
 * Harness sign-in leaves in objTaiKhoan, MediaProvider's file list, and the latest toast, dialog
 * and popup. Each test signs in, navigates, acts, waits for the screen, then queries the server.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.ralrerio.mfriend.fragment.ViewFullImageFragment;
import com.ralrerio.mfriend.network.ConnectPostMultipleImageNetwork;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Photos and albums: browsing, albums, uploads, the full-screen viewer, avatar and cover. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * The system media store's part: the platform has it scan the file:// EXTRA_OUTPUT of a camera
	 * intent (apps targeting SDK < 30) and hands the camera the content Uri it answers.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Paths registered so far; a path's index plus one is the id at the end of its Uri, so
		 * lookups depend on this list never being reordered within a test.
		 */
		static final List<String> files = new ArrayList<>();

		/**
		 * The Uri's id is the list size after appending: the first file gets id 1 and the second
		 * id 2.
		 */
		static Uri add(File f) {
			files.add(f.getAbsolutePath());
			return Uri.parse("content://media/external/images/media/" + files.size());
		}

		/**
		 * Reverses add: a Uri ending in "2" reads files.get(1). A Uri that add did not return
		 * throws NumberFormatException or IndexOutOfBoundsException.
		 */
		static File file(Uri u) {
			return new File(files.get(Integer.parseInt(u.getLastPathSegment()) - 1));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			// The same type for every Uri, since every file here is written by jpeg.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void mediaStore() {
		MediaProvider.files.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/**
	 * A boolean condition that may throw checked exceptions, so polls can call the server helpers
	 * directly.
	 */
	private interface Check {
		boolean ok() throws Exception;
	}

	/** Harness.await for checks that may throw (stand-in calls). */
	private static void until(Check c) {
		// Any exception from the check is rethrown as an unchecked AssertionError, which lets it
		// pass through Harness.await's condition.
		Harness.await(() -> {
			try {
				return c.ok();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	private static TextView find(View v, String text) {
		// Depth-first search in child order that returns the first shown TextView whose text
		// contains the substring. Buttons are TextViews, so they match too. isShown also needs
		// every ancestor visible, so hidden tabs and pages are skipped. Returns null when nothing
		// matches.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static View root(Object o) {
		// Activities and dialogs are searched from their window's decor view. Anything else must
		// already be a View, such as a popup's content view.
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView()
				: o instanceof Dialog ? ((Dialog) o).getWindow().getDecorView() : (View) o;
	}

	private static boolean shows(Object screen, String text) {
		return find(root(screen), text) != null;
	}

	/** Taps the text's nearest clickable view, or its row in a list. */
	private static void tap(Object screen, String text) {
		// Throws NullPointerException when the text is not shown. Climbs from the text toward the
		// root until a view has click listeners or is a direct child of an AdapterView. A list row
		// takes its click through performItemClick, with the adapter's position and id, because
		// rows usually carry no listener of their own.
		View v = find(root(screen), text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (v.hasOnClickListeners()) {
			v.performClick();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once. The activity class is taken from the intent's component, and setup runs it
		// through create, start and resume. The unchecked cast lets the caller name the screen
		// type.
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static GridView grid(Activity a) {
		// The pull-to-refresh widget wraps the GridView that actually holds the adapter.
		return ((PullToRefreshGridView) a.findViewById(R.id.gridViewImage)).getRefreshableView();
	}

	private static int count(Activity a) {
		// Returns -1 until an adapter is set, so waiting for 0 means the first load finished and
		// found nothing.
		return grid(a).getAdapter() == null ? -1 : grid(a).getAdapter().getCount();
	}

	/** Scrolls the grid to its last photo (a layout pass, as a fling ends); true when the spinner shows a next page. */
	private static boolean scrollDown(Activity a) {
		// The measure and layout reuse the grid's current bounds, so only the scroll position
		// changes before the spinner is read.
		GridView g = grid(a);
		g.setSelection(g.getCount() - 1);
		g.measure(MeasureSpec.makeMeasureSpec(g.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(g.getHeight(), MeasureSpec.EXACTLY));
		g.layout(g.getLeft(), g.getTop(), g.getRight(), g.getBottom());
		return a.findViewById(R.id.progress_load).getVisibility() == View.VISIBLE;
	}

	/** A real JPEG of w×h. */
	private static File jpeg(File f, int w, int h) throws Exception {
		// Parent folders are created first because the cache subfolders may not exist yet. The
		// bitmap is filled blue and compressed at quality 90. Returns f so calls can be chained.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The camera's part: it writes a shot to the Uri it was given (EXTRA_OUTPUT) and answers OK. */
	private static void camera(Activity a) throws Exception {
		// The EXTRA_OUTPUT Uri must have come from MediaProvider.add, through the provider's call,
		// or file fails. The result carries no data intent because the picture sits at that Uri.
		// Example: the first shot in a test writes a 640×480 JPEG to the file behind id 1.
		Intent shot = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		jpeg(MediaProvider.file((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640, 480);
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
	}

	/** The gallery's part (ACTION_PICK): it answers the picked image's media Uri. */
	private static void gallery(Activity a, int w, int h) throws Exception {
		// Each call overwrites pick.jpg. The shadow content resolver is given a stream supplier
		// for the Uri, so the app can open the picked image's bytes through it.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = jpeg(new File(a.getExternalCacheDir(), "pick.jpg"), w, h);
		Uri u = MediaProvider.add(f);
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(u, () -> {
			try {
				return new FileInputStream(f);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(u));
	}

	/** The multiple picker's part: it answers the chosen files' paths as all_path. */
	private static void picker(Activity a, int n) throws Exception {
		// Writes p0.jpg through p(n-1).jpg at 64×48 and answers their paths as a String array.
		// With n = 21 this gives 21 photos, one more than a grid page.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("mfriend.ACTION_MULTIPLE_PICK", pick.getAction());
		String[] paths = new String[n];
		for (int i = 0; i < n; i++) paths[i] = jpeg(new File(a.getExternalCacheDir(), "p" + i + ".jpg"), 64, 48).getPath();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
	}

	private static JSONArray list(String query) throws Exception {
		// The query is pasted right after act=, so callers append extra parameters, for example
		// "listimage&album_id=0&uid=" plus the id. The session key is read at call time, so a
		// changed tkkey applies here too.
		return Harness.get("https://media.example/incoming_media.php?act=" + query + "&ssid=" + objTaiKhoan.tkkey)
				.getJSONArray("data");
	}

	private static JSONObject user(String uid) throws Exception {
		// Looks the user up by _id and returns the "data" object, whose avatar and coveravatar
		// fields hold picture URLs.
		return Harness.get("https://app-server.example/incoming.php?act=getuserinfo&by=_id&val=" + uid).getJSONObject("data");
	}

	private static String login(String user) throws Exception {
		// Every account in these tests uses the password 123456; returns the session key from the
		// answer's "ssid".
		return Harness.get("https://app-server.example/incoming.php?act=login&uname=" + user + "&password=123456").getString("ssid");
	}

	/** A user's own upload outside this app session (a test's setup), as the app's multipart form sends it. */
	private static String upload(String ssid) throws Exception {
		// Builds the multipart body by hand with boundary "xx". There are three parts:
		// act=uploadmedia, the session key, and a 64×48 JPEG named o.jpg in the field myfile. The
		// closing boundary ends with "--". Returns the new photo's id from the JSON reply.
		HttpURLConnection c = (HttpURLConnection) new URL("https://media.example/incoming_media.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		String part = "--xx\r\nContent-Disposition: form-data; name=\"";
		try (OutputStream out = c.getOutputStream()) {
			out.write((part + "act\"\r\n\r\nuploadmedia\r\n" + part + "ssid\"\r\n\r\n" + ssid + "\r\n" + part
					+ "myfile\"; filename=\"o.jpg\"\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "o.jpg"), 64, 48).toPath()));
			out.write("\r\n--xx--\r\n".getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("id");
		}
	}

	/** The view shows the picture at url: the app's image loader fetched it and put it there. */
	private static boolean showsImage(View v, String url) {
		// Checks bitmap identity, not content: the ImageView's bitmap must be one of the bitmaps
		// the loader's memory cache holds for that URL. A drawable that is not a BitmapDrawable,
		// such as a placeholder, gives false.
		List<Bitmap> b = MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
		Drawable d = ((ImageView) v).getDrawable();
		return d instanceof BitmapDrawable && b.contains(((BitmapDrawable) d).getBitmap());
	}

	/** Signed in as a new user, through Thêm → Trang cá nhân to my timeline. */
	private static TimelineMe me(String user, String... albums) throws Exception {
		// Albums are created on the server with the new session before any screen opens, so the
		// timeline finds them when it loads. Tab 4 is the one holding MoreHome.
		TabHome home = Harness.startSignedIn(user, "123456", "Người " + user);
		for (String title : albums)
			Harness.get("https://api.example/incoming_media.php?act=createalbum&title=" + title + "&ssid=" + objTaiKhoan.tkkey);
		home.getTabHost().setCurrentTab(4);
		MoreHome more = Harness.currentTab(home);
		tap(more, "Trang cá nhân");
		return next(more);
	}

	/** Signed in as a new user, the people grid's Nguyễn Thị Lan → her timeline, once her photo count shows. */
	private static Timeline lansTimeline(String user, String fullname) throws Exception {
		// user and fullname are for the signed-in viewer. Returns only after the other person's
		// timeline shows a count of exactly one photo.
		Home tab = Harness.currentTab(Harness.startSignedIn(user, "123456", fullname));
		Harness.await(() -> shows(tab, "Nguyễn Thị Lan"));
		tap(tab, "Nguyễn Thị Lan");
		Timeline tl = next(tab);
		Harness.await(() -> shows(tl, "Ảnh (1)"));
		return tl;
	}

	/** My timeline's "Ảnh (N)" → my photos and albums. */
	private static TimeLineAlbum myAlbums(String user, String... albums) throws Exception {
		// The tap matches on the prefix "Ảnh (" because the count differs from test to test.
		// Returns once the grid's adapter is set and empty, as it is for a new user.
		TimelineMe tl = me(user, albums);
		Harness.await(() -> shows(tl, "Ảnh ("));
		tap(tl, "Ảnh (");
		TimeLineAlbum al = next(tl);
		Harness.await(() -> count(al) == 0);
		return al;
	}

	private static void addPhotos(Activity a, String source) {
		// Opens the source chooser, then picks the source in the newest dialog. The caller still
		// has to answer the camera or picker intent.
		tap(a, "Thêm ảnh");
		tap(ShadowDialog.getLatestDialog(), source);
	}

	@Test
	public void browseAPersonsPhotosAndAlbums() throws Exception {
		Timeline tl = lansTimeline("phbrowse", "Browse Er");
		tap(tl, "Ảnh (1)");
		TimeLineAlbum al = next(tl);
		Harness.await(() -> count(al) == 1 && shows(al, "Ảnh đại diện"));
		assertTrue(!shows(al, "Thêm ảnh") && !shows(al, "Thêm album"));
		al.findViewById(R.id.btn_album).performClick();
		assertEquals(1, TimeLineAlbum.pageAlbum.getCurrentItem());
		tap(al, "Ảnh đại diện");
		ViewAlbumChiTiet va = next(al);
		Harness.await(() -> count(va) == 1);
		assertTrue(!shows(va, "Thêm ảnh"));

		Harness.await(() -> ReflectionHelpers.getField(tl, "aUser") != null);
		tl.findViewById(R.id.ivavatar).performClick();
		ImageViewFull full = next(tl);
		until(() -> showsImage(full.findViewById(R.id.ivFull), user("u1").getString("avatar")));
	}

	@Test
	public void createAnAlbumOnMyAlbumTab() throws Exception {
		TimeLineAlbum al = myAlbums("phalbum");
		al.findViewById(R.id.btn_album).performClick();
		tap(al, "Thêm album");
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_gui).performClick();
		assertEquals("Chưa nhập tên album.", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.edTenAlbum)).setText("Du lịch Đà Lạt");
		d.findViewById(R.id.btn_gui).performClick();
		Harness.await(() -> !d.isShowing());
		assertEquals("Đã tạo album", ShadowToast.getTextOfLatestToast());
		Harness.await(() -> shows(al, "Du lịch Đà Lạt") && shows(al, "0 ảnh"));
		assertEquals(1, list("listalbum&uid=" + objTaiKhoan._id).length());
	}

	@Test
	public void addPhotosByCameraAndFromTheLibrary() throws Exception {
		TimeLineAlbum al = myAlbums("phadd", "Bien");
		addPhotos(al, "Chụp ảnh");
		camera(al);
		Harness.await(() -> count(al) == 1);
		assertEquals("Tải ảnh lên thành công", ShadowToast.getTextOfLatestToast());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

		al.findViewById(R.id.btn_album).performClick();
		tap(al, "Bien");
		ViewAlbumChiTiet va = next(al);
		Harness.await(() -> count(va) == 0);
		addPhotos(va, "Thư viện ảnh");
		picker(va, 2);
		Harness.await(() -> count(va) == 2);
		assertEquals(2, list("listimage&album_id=" + list("listalbum&uid=" + objTaiKhoan._id).getJSONObject(0).getString("_id")
				+ "&uid=" + objTaiKhoan._id).length());
		assertEquals(3, list("listimage&album_id=0&uid=" + objTaiKhoan._id).length());
	}

	@Test
	public void photoGridPagesByTwentyAndStopsAtTheEnd() throws Exception {
		TimeLineAlbum al = myAlbums("phpage");
		addPhotos(al, "Thư viện ảnh");
		picker(al, 21);
		Harness.await(() -> count(al) == 20);
		assertTrue(scrollDown(al));
		Harness.await(() -> count(al) == 21);
		assertTrue(!scrollDown(al));
	}

	@Test
	public void anUploadWithAnExpiredSessionIsRefused() throws Exception {
		// The session key is replaced before the upload, so the server refuses it; neither the
		// grid nor the server list gains a photo.
		TimeLineAlbum al = myAlbums("phnokey");
		objTaiKhoan.tkkey = "expired";
		addPhotos(al, "Chụp ảnh");
		camera(al);
		Harness.await(() -> "Bạn cần đăng nhập để thực hiện chức năng này".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(al));
		assertEquals(0, list("listimage&album_id=0&uid=" + objTaiKhoan._id).length());
	}

	@Test
	public void sharePhotosIntoANewAlbum() throws Exception {
		TimelineMe tl = me("phshare");
		tap(tl, "Chia sẻ ảnh");
		ChiaSeHinhAnh cs = next(tl);
		picker(cs, 2);
		assertEquals(2, ((ViewGroup) cs.findViewById(R.id.llImage)).getChildCount());
		cs.findViewById(R.id.btn_album).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(pop, "Thêm album");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edTenAlbum)).setText("Kỷ niệm");
		d.findViewById(R.id.btn_gui).performClick();
		Harness.await(() -> shows(pop, "Kỷ niệm"));
		tap(pop, "Kỷ niệm");
		((EditText) cs.findViewById(R.id.edChiaSeCamXuc)).setText("Chuyến đi");
		cs.findViewById(R.id.btn_Dang).performClick();
		Harness.await(() -> cs.isFinishing());
		assertEquals(TimelineMe.class.getName(), shadowOf(cs).getNextStartedActivity().getComponent().getClassName());
		JSONObject album = list("listalbum&uid=" + objTaiKhoan._id).getJSONObject(0);
		assertEquals("Kỷ niệm 2", album.getString("title") + " " + album.getInt("imgcount"));
		JSONObject post = Harness.get("https://app-server.example/incoming_post.php?act=getpost&p=1&id=" + objTaiKhoan._id
				+ "&ssid=" + objTaiKhoan.tkkey).getJSONArray("data").getJSONObject(0);
		assertEquals("Chuyến đi 2", post.getString("content_full") + " " + post.getJSONArray("listimage").length());
	}

	@Test
	public void likeAndCommentAPhotoFullScreenThenTheOwnerOpensItFromTheNotification() throws Exception {
		Harness.standInUp();
		Harness.standIn("adduser&username=phowner&password=123456&fullname=Chu%20Anh");
		String owner = login("phowner"), mid = upload(owner);
		Harness.get("https://social.example/incoming_media.php?act=likemedia&action=like&mid=" + mid + "&ssid=" + owner);
		TabHome home = Harness.startSignedIn("phfan", "123456", "Fan Anh");
		Home tab = Harness.currentTab(home);
		Harness.await(() -> shows(tab, "Chu Anh"));
		tap(tab, "Chu Anh");
		Timeline tl = next(tab);
		Harness.await(() -> shows(tl, "Ảnh (1)"));
		tap(tl, "Ảnh (1)");
		TimeLineAlbum al = next(tl);
		Harness.await(() -> count(al) == 1);
		grid(al).performItemClick(grid(al).getChildAt(0), 0, 0);
		ImageViewFull full = next(al);
		Harness.await(() -> shows(full, "1 Lượt thích"));
		full.findViewById(R.id.ivthich).performClick();
		Harness.await(() -> shows(full, "2 Lượt thích"));

		full.findViewById(R.id.ivbinhluan).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.edBinhLuan)).setText("Đẹp quá");
		pop.findViewById(R.id.btn_Gui).performClick();
		Harness.await(() -> shows(full, "1 Bình luận") && shows(pop, "Đẹp quá"));
		tap(pop, "2 người thích điều này");
		Harness.await(() -> shows(pop, "Fan Anh") && shows(pop, "Chu Anh") && shows(pop, "Người thích"));
		pop.findViewById(R.id.ivback).performClick();
		pop.findViewById(R.id.ivthich).performClick();
		Harness.await(() -> shows(full, "1 Lượt thích"));
		JSONObject info = Harness.get("https://social.example/incoming_media.php?act=getinfomedia&mid=" + mid).getJSONObject("data");
		assertEquals("1 1", info.getInt("Liked") + " " + info.getInt("CommentCount"));
		until(() -> Harness.get("https://app-server.example/incoming.php?act=friendwait&ssid=" + owner).getJSONArray("data")
				.toString().matches(".*commentmedia.*\"toid\":\"" + mid + "\".*likemedia.*"));

		home = Harness.startSignedIn("phowner", "123456", "Chu Anh");
		home.getTabHost().setCurrentTab(3);
		ThongBaoHome tb = Harness.currentTab(home);
		Harness.await(() -> shows(tb, "Thích hình ảnh của bạn"));
		tap(tb, "Thích hình ảnh của bạn");
		ViewImage vi = next(tb);
		Harness.await(() -> shows(vi, "1 Lượt thích") && shows(vi, "1 Bình luận"));
		vi.findViewById(R.id.ivbinhluan).performClick();
		View vpop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Harness.await(() -> shows(vpop, "Đẹp quá"));
		((EditText) vpop.findViewById(R.id.edBinhLuan)).setText("Cảm ơn");
		vpop.findViewById(R.id.btn_Gui).performClick();
		Harness.await(() -> shows(vi, "2 Bình luận") && shows(vpop, "Cảm ơn"));
		vi.findViewById(R.id.ivthich).performClick();
		Harness.await(() -> !shows(vi, "Lượt thích"));
		assertEquals(0, Harness.get("https://social.example/incoming_media.php?act=getinfomedia&mid=" + mid).getJSONObject("data")
				.getInt("Liked"));
	}

	/** Crops with the dialog's buttons (rotated once), saves from the preview; the picture the server now holds. */
	private static Bitmap cropAndSave(String type, String save) throws Exception {
		// Waits for the crop view to be laid out before using its buttons. Idling the main looper
		// runs whatever the rotation posted before the crop. The toast is reset and the old URL
		// saved, so the waits see only what this save produces. The URL is captured in an array
		// because the lambda cannot assign a local. The first two bytes must be the JPEG start
		// marker FF D8: 0xFF | 0xD8 << 8 = 0xd8ff.
		Dialog crop = ShadowDialog.getLatestDialog();
		Harness.await(() -> crop.findViewById(R.id.CropImageView).getWidth() > 0);
		crop.findViewById(R.id.btn_xoay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.btn_catanh).performClick();
		TextView luu = ShadowDialog.getLatestDialog().findViewById(R.id.btn_luu);
		assertEquals(save, luu.getText());
		String before = user(objTaiKhoan._id).getString(type), url[] = new String[1];
		ShadowToast.reset();
		luu.performClick();
		until(() -> !(url[0] = user(objTaiKhoan._id).getString(type)).equals(before));
		Harness.await(() -> "Đã cập nhật ảnh".equals(ShadowToast.getTextOfLatestToast()));
		byte[] img;
		try (InputStream in = new URL(url[0]).openStream()) {
			img = in.readAllBytes();
		}
		assertEquals(0xd8ff, (img[0] & 0xff) | (img[1] & 0xff) << 8);
		return BitmapFactory.decodeByteArray(img, 0, img.length);
	}

	@Test
	public void changeAvatarFromTheMenuHeaderAndFromMyTimeline() throws Exception {
		TabHome home = Harness.startSignedIn("phavatar", "123456", "Avatar Me");
		home.getTabHost().setCurrentTab(4);
		MoreHome more = Harness.currentTab(home);
		Harness.await(() -> more.findViewById(R.id.userImg) != null);
		more.findViewById(R.id.userImg).performClick();
		tap(ShadowDialog.getLatestDialog(), "Thư viện ảnh");
		gallery(more, 400, 300);
		Bitmap b = cropAndSave("avatar", "Lưu");
		assertEquals(1, b.getWidth() / (float) b.getHeight(), 0.05);
		String first = user(objTaiKhoan._id).getString("avatar");
		assertEquals(first, objTaiKhoan.avatar);
		Harness.await(() -> showsImage(more.findViewById(R.id.userImg), first));

		tap(more, "Trang cá nhân");
		TimelineMe tl = next(more);
		tl.findViewById(R.id.ivavatar).performClick();
		tap(ShadowDialog.getLatestDialog(), "Chụp ảnh");
		camera(tl);
		b = cropAndSave("avatar", "Lưu");
		assertEquals(1, b.getWidth() / (float) b.getHeight(), 0.05);
		assertEquals(user(objTaiKhoan._id).getString("avatar"), objTaiKhoan.avatar);
		Harness.await(() -> showsImage(tl.findViewById(R.id.ivavatar), objTaiKhoan.avatar));
	}

	@Test
	public void changeCoverFromMyTimeline() throws Exception {
		TimelineMe tl = me("phcover");
		tl.findViewById(R.id.ivcover).performClick();
		tap(ShadowDialog.getLatestDialog(), "Thư viện ảnh");
		gallery(tl, 1200, 900);
		Bitmap b = cropAndSave("coveravatar", "Lưu Bìa");
		assertEquals(940 / 280f, b.getWidth() / (float) b.getHeight(), 0.3);
		String cover = user(objTaiKhoan._id).getString("coveravatar");
		Harness.await(() -> showsImage(tl.findViewById(R.id.ivcover), cover));
	}

	@Test
	public void aFailedUploadInABatchIsLeftOut() throws Exception {
		TabHome home = Harness.startSignedIn("phmiss", "123456", "Miss Anh");
		File gone = new File(home.getCacheDir(), "gone.jpg"), good = jpeg(new File(home.getCacheDir(), "good.jpg"), 64, 48);
		List<List<objImage>> got = new ArrayList<>();
		new ConnectPostMultipleImageNetwork(home, "https://media.example/incoming_media.php", got::add,
				new ArrayList<>(Arrays.asList(gone.getPath(), good.getPath())), "0").execute();
		Harness.await(() -> !got.isEmpty());
		assertEquals(1, got.get(0).size());
		assertEquals(list("listimage&album_id=0&uid=" + objTaiKhoan._id).getJSONObject(0).getString("Id"), got.get(0).get(0).getId());
	}

	/** Signed in as a new user with one photo; the intent my photo grid opens it full screen with. */
	private static Intent myPhoto(String user) throws Exception {
		// Builds the viewer's intent directly instead of tapping through the grid: a one-photo
		// list under "data", position 0, and the owner's id.
		Harness.startSignedIn(user, "123456", "Người " + user);
		upload(objTaiKhoan.tkkey);
		JSONObject p = list("listimage&album_id=0&uid=" + objTaiKhoan._id).getJSONObject(0);
		ArrayList<objImage> images = new ArrayList<>(List.of(new objImage(p.getString("Id"), p.getString("LinkWeb"), p.getString("UserID"), "")));
		return new Intent(RuntimeEnvironment.getApplication(), ImageViewFull.class).putParcelableArrayListExtra("data", images)
				.putExtra("position", 0).putExtra("iduser", objTaiKhoan._id);
	}

	/** The full-screen viewer's page for the photo. */
	private static ViewFullImageFragment fullScreen(Intent open) {
		// For a pager adapter, instantiateItem returns the object for a page, so casting it to
		// ViewFullImageFragment gives page 0.
		ImageViewFull full = Robolectric.buildActivity(ImageViewFull.class, open).setup().get();
		ViewPager pager = full.findViewById(R.id.pageViewImg);
		return (ViewFullImageFragment) pager.getAdapter().instantiateItem(pager, 0);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theCommentPopupOpensAgainAfterBack() throws Exception {
		ViewFullImageFragment f = fullScreen(myPhoto("phback"));
		Harness.await(() -> !(Boolean) ReflectionHelpers.getField(f, "isloading"));
		f.getView().findViewById(R.id.ivbinhluan).performClick();
		PopupWindow p = popup();
		Harness.await(() -> p.isShowing());
		View root = p.getContentView().getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!p.isShowing());
		f.getView().findViewById(R.id.ivbinhluan).performClick();
		assertTrue(popup().isShowing());
	}

	@Test
	public void commentAndLikeAfterThePhotoInfoFailedToLoad() throws Exception {
		Intent open = myPhoto("phnoinfo");
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ViewFullImageFragment f;
		try {
			f = fullScreen(open);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The photo's info request (held above) fails, as on a dropped connection.
		f.onErrorData(obNetwork.Typer.LOADIMAGEFULL);
		f.getView().findViewById(R.id.ivbinhluan).performClick();
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.btn_close).performClick();
		f.getView().findViewById(R.id.ivthich).performClick();
		Harness.await(() -> shows(f.getView(), "1 Lượt thích"));
	}

	@Test
	public void aPhotoStillShownAfterAFailedRefreshOpensInTheViewer() throws Exception {
		Timeline tl = lansTimeline("phrefresh", "Refresh Er");
		tap(tl, "Ảnh (1)");
		TimeLineAlbum al = next(tl);
		Harness.await(() -> count(al) == 1 && shows(al, "Ảnh đại diện"));
		al.findViewById(R.id.btn_album).performClick();
		tap(al, "Ảnh đại diện");
		ViewAlbumChiTiet va = next(al);
		Harness.await(() -> count(va) == 1 && grid(va).getChildAt(0) != null);
		ShadowToast.reset();
		try (AutoCloseable off = Harness.offline()) {
			Harness.pull((PullToRefreshGridView) va.findViewById(R.id.gridViewImage));
			Harness.await(() -> "Lỗi load dữ liệu.".equals(ShadowToast.getTextOfLatestToast()));
		}
		grid(va).performItemClick(grid(va).getChildAt(0), 0, 0);
		ImageViewFull full = next(va);
		assertEquals(1, ((ViewPager) full.findViewById(R.id.pageViewImg)).getAdapter().getCount());
	}

	@Test
	public void aCameraShotArrivesAfterTheAlbumScreenWasRecreated() throws Exception {
		TimeLineAlbum al = myAlbums("phrecreate", "Nui");
		al.findViewById(R.id.btn_album).performClick();
		Harness.await(() -> shows(al, "Nui"));
		tap(al, "Nui");
		ActivityController<ViewAlbumChiTiet> c = Robolectric.buildActivity(ViewAlbumChiTiet.class,
				shadowOf(al).getNextStartedActivity()).setup();
		Harness.await(() -> count(c.get()) == 0);
		addPhotos(c.get(), "Chụp ảnh");
		Intent shot = shadowOf(c.get()).getNextStartedActivity();
		jpeg(MediaProvider.file((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 640, 480);
		// the system recreates the screen while the camera app is in front
		c.recreate();
		shadowOf(c.get()).receiveResult(shot, Activity.RESULT_OK, null);
		Harness.await(() -> count(c.get()) == 1);
	}

	/** A photo of someone else's, opened full screen from a notification (ViewImage). */
	private static Intent photo(String owner, String viewer) throws Exception {
		// The owner exists only on the server and uploads one photo. The viewer is then signed in,
		// and the intent opens that photo by "idimg".
		Harness.standInUp();
		Harness.standIn("adduser&username=" + owner + "&password=123456&fullname=Snap%20Anh");
		String mid = upload(login(owner));
		Harness.startSignedIn(viewer, "123456", "Viewer Anh");
		return new Intent(RuntimeEnvironment.getApplication(), ViewImage.class).putExtra("idimg", mid);
	}

	@Test
	public void commentIconsAfterTheImageFailedToLoadDoNotCrash() throws Exception {
		Intent i = photo("phsnapa", "phviewa");
		ViewImage vi;
		ShadowToast.reset();
		try (AutoCloseable off = Harness.offline()) {
			vi = Robolectric.buildActivity(ViewImage.class, i).setup().get();
			Harness.await(() -> "Lỗi load dữ liệu.".equals(ShadowToast.getTextOfLatestToast()));
		}
		vi.findViewById(R.id.ivbinhluan).performClick();
		vi.findViewById(R.id.llviewlikebl).performClick();
		assertTrue(!vi.isFinishing());
	}

	@Test
	public void commentsOpenAgainAfterTheBackKeyClosedThem() throws Exception {
		ViewImage vi = Robolectric.buildActivity(ViewImage.class, photo("phsnapb", "phviewb")).setup().get();
		Harness.await(() -> ReflectionHelpers.getField(vi, "popupWindow") != null);
		vi.findViewById(R.id.ivbinhluan).performClick();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.dismiss(); // what the back key does to a focusable popup
		vi.findViewById(R.id.ivbinhluan).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
