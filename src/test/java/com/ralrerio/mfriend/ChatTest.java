/*
 * Exercises chat flows between the signed-in app and a second user played by a plain socket.io
 * client. Users are created through Harness.standIn. The client joins the chat relay at
 * chat.example:3000, sends sendchat and sendnotify events, and keeps the updatechat events that
 * the app sends it. Progress is read from the HTTP API (the user's online status and the private
 * chat log) and from the joined texts of the app's screens, while Harness.await polls each
 * condition. Most tests close their client sockets at the end.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.servies.ServiesSocketIO;
import com.ralrerio.mfriend.utils.Constanst;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Chat: the conversation list, a live conversation with another phone, images, badges and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private static String user(String name, String fullname) throws Exception {
		Harness.standInUp();
		// Every user gets the password 123456. Spaces in fullname become %20 because the name
		// travels inside a URL query. The method returns the new user's _id.
		return Harness.standIn("adduser&username=" + name + "&password=123456&fullname=" + fullname.replace(" ", "%20"))
				.getJSONObject("data").getString("_id");
	}

	private static JSONObject api(String query) {
		try {
			// Any failure becomes an AssertionError, so the lambdas passed to await can call api
			// without declaring exceptions.
			return Harness.get("https://app-server.example/incoming.php?act=" + query);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static boolean online(String uid) {
		// optInt gives 0 when status is absent, which counts as offline.
		return api("getuserinfo&val=" + uid).optJSONObject("data").optInt("status") == 1;
	}

	/** A session's conversation with uid, as the stand-in keeps it (newest first). */
	private static JSONArray log(String uid, String key) {
		// Page 1 with a limit of 40 is enough for the few messages each test sends.
		return api("chatpvlog&p=1&limit=40&toid=" + uid + "&ssid=" + key).optJSONArray("data");
	}

	private static JSONArray log(String uid) {
		// Uses the session key of the signed-in app user.
		return log(uid, objTaiKhoan.tkkey);
	}

	/** The other phone: a plain socket.io client registered as uid, keeping the updatechat events it gets. */
	private static Socket phone(String uid, List<JSONObject> got) throws Exception {
		Socket s = IO.socket("http://chat.example:3000");
		// The listener is registered before connecting, so no updatechat event is lost. It runs on
		// the client's event thread, which is why callers pass a CopyOnWriteArrayList.
		s.on("updatechat", a -> got.add((JSONObject) a[0]));
		s.connect();
		s.emit("adduser", new JSONObject().put("uid", uid).put("username", uid).put("device", "test"));
		// Returns only once the server reports uid as online, so the messages sent next are sent
		// with uid already registered.
		Harness.await(() -> online(uid));
		return s;
	}

	private static void say(Socket s, String from, String fromuser, String to, String text) throws Exception {
		s.emit("sendchat", new JSONObject().put("fromid", from).put("fromuser", fromuser).put("sendto", to).put("data", text));
	}

	private static String screen(android.app.Activity a) {
		// Joins the texts of the whole window so that assertions can look for names and messages
		// in their on-screen order.
		return Harness.texts(a.getWindow().getDecorView());
	}

	@Test
	public void conversationListOpensChatAndSwipesARowAway() throws Exception {
		String b = user("chatlb", "Bình Lê"), c = user("chatlc", "Cúc Lê");
		TabHome home = Harness.startSignedIn("chatla", "123456", "An Lê");
		String a = objTaiKhoan._id;
		Socket pb = phone(b, new CopyOnWriteArrayList<>()), pc = phone(c, new CopyOnWriteArrayList<>());
		say(pb, b, "Bình Lê", a, "chào :)");
		// Each message is confirmed in the log before the next one is sent, so Cúc's message is
		// certainly the newest.
		Harness.await(() -> log(b).length() == 1);
		say(pc, c, "Cúc Lê", a, "hẹn gặp");
		Harness.await(() -> log(c).length() == 1);

		home.getTabHost().setCurrentTab(0);
		ChatHome list = Harness.currentTab(home);
		Harness.await(() -> screen(list).contains("Bình Lê"));
		// Conversations are listed newest first, so Cúc's row comes before Bình's.
		assertTrue(screen(list), screen(list).indexOf("Cúc Lê | hẹn gặp") < screen(list).indexOf("Bình Lê | chào"));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lvchat)).getRefreshableView();
		// Child 1 is Cúc's row and child 2 is Bình's. In Bình's last message, "chào :)", the
		// smiley is shown as a single ImageSpan.
		View row = lv.getChildAt(2);
		Spanned last = (Spanned) ((TextView) row.findViewById(R.id.tvndtinnhan)).getText();
		assertEquals(1, last.getSpans(0, last.length(), ImageSpan.class).length);

		lv.performItemClick(row, 2, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The opened chat carries Bình's id and the default avatar URL.
		assertEquals(b, open.getStringExtra("_id"));
		assertEquals("http://photos.example/img/default.png", open.getStringExtra("avatar"));
		ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, open).setup().get();
		Harness.await(() -> screen(chat).contains("chào"));
		assertTrue(screen(chat).contains("Bình Lê"));

		// Swipes Cúc's row (child 1): down at x 5, a move to 60, then a move to 5 px short of the
		// right edge, and up there. Each event comes 50 ms after the previous one.
		int y = lv.getChildAt(1).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, lv.getWidth() - 5 }, { MotionEvent.ACTION_UP, lv.getWidth() - 5 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], e[1], y, 0));
		// Two seconds of idle time let the delayed work from the swipe run, after which only
		// Bình's row remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen(list), !screen(list).contains("Cúc Lê") && screen(list).contains("Bình Lê"));

		// a row tapped while a pull's reload is on its way opens that row's chat
		PullToRefreshListView ptr = list.findViewById(R.id.lvchat);
		t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 2, 0));
		// Drags down from y 2 in 40 steps of 15 px, ending at 2 + 15 × 40 = 602, and then releases
		// a second later to start a refresh.
		for (int i = 1; i <= 40; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 5, 2 + 15 * i, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 602, 0));
		assertTrue(ptr.isRefreshing());
		// While the list is refreshing, child 1 is now Bình's row, and tapping it must still open
		// Bình's chat.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals(b, shadowOf(list).getNextStartedActivity().getStringExtra("_id"));
		Harness.await(() -> !ptr.isRefreshing());
		pb.close();
		pc.close();
	}

	@Test
	public void chatNgayFromATimelineTalksLiveWithTheOtherPhone() throws Exception {
		String b = user("chatpb", "Bảo Phan");
		Harness.startSignedIn("chatpa", "123456", "Ánh Phan");
		String a = objTaiKhoan._id;
		List<JSONObject> got = new CopyOnWriteArrayList<>();
		Socket pb = phone(b, got);
		say(pb, b, "Bảo Phan", a, "tin một");
		Harness.await(() -> log(b).length() == 1);
		say(pb, b, "Bảo Phan", a, "tin hai");
		Harness.await(() -> log(b).length() == 2);

		Intent profile = new Intent(RuntimeEnvironment.getApplication(), Timeline.class).putExtra("id", b)
				.putExtra("fullname", "Bảo Phan").putExtra("name", "chatpb").putExtra("avatar", "");
		Timeline timeline = Robolectric.buildActivity(Timeline.class, profile).setup().get();
		// Timeline's aUser must be loaded before "chat now" is tapped.
		Harness.await(() -> ReflectionHelpers.getField(timeline, "aUser") != null);
		timeline.findViewById(R.id.llchatngay).performClick();
		ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, shadowOf(timeline).getNextStartedActivity()).setup().get();
		Harness.await(() -> screen(chat).contains("tin hai"));
		assertTrue(screen(chat), screen(chat).matches(".*Bảo Phan.*tin một.*tin hai.*"));

		EditText box = chat.findViewById(R.id.chatscreen_edit);
		box.setText("   ");
		// A text made only of spaces sends nothing, so got still holds exactly one event after the
		// real send below.
		chat.findViewById(R.id.chatscreen_send).performClick();
		chat.findViewById(R.id.chatscreen_emusion).performClick();
		GridView emo = (GridView) ((ViewGroup) chat.findViewById(R.id.pager_emusion)).getChildAt(0);
		emo.performItemClick(emo.getChildAt(0), 0, 0);
		String code = Constanst.mArrEmusion.get(0).name;
		// After the blank send and the emoticon tap, the box holds one space followed by the code
		// of the first emoticon.
		assertEquals(" " + code, box.getText().toString());
		box.setText("xin chào " + code);
		chat.findViewById(R.id.chatscreen_send).performClick();
		// A real send clears the box. The other phone receives the text and the sender's full name
		// in one updatechat event.
		assertEquals("", box.getText().toString());
		Harness.await(() -> got.size() == 1);
		assertEquals("xin chào " + code, got.get(0).getString("data"));
		assertEquals("Ánh Phan", got.get(0).getString("fromuser"));

		say(pb, b, "Bảo Phan", a, "B trả lời");
		Harness.await(() -> screen(chat).contains("B trả lời"));
		// A reply from the other phone shows up live, after the message that was just sent.
		assertTrue(screen(chat), screen(chat).matches(".*tin hai.*xin chào.*B trả lời.*"));
		pb.close();
	}

	@Test
	public void aMessageArrivingBeforeTheLogLoadedIsShown() throws Exception {
		String b = user("chatsb", "Sơn Đỗ");
		Harness.startSignedIn("chatsa", "123456", "Sa Đỗ");
		String a = objTaiKhoan._id;
		Socket pb = phone(b, new CopyOnWriteArrayList<>());
		// While the latch is up, the chat log has not loaded, so the live message reaches an empty
		// conversation. After countDown the adapter is replaced by the loaded log, and the message
		// must still be on screen.
		CountDownLatch network = Harness.slowNetwork();
		try {
			ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, new Intent().putExtra("_id", b)
					.putExtra("fullname", "Sơn Đỗ").putExtra("avatar", "")).setup().get();
			say(pb, b, "Sơn Đỗ", a, "đến trước");
			Harness.await(() -> screen(chat).contains("đến trước"));
			ListView list = chat.findViewById(R.id.chatscreen_listchat);
			Object before = list.getAdapter();
			network.countDown();
			Harness.await(() -> list.getAdapter() != before);
			assertTrue(screen(chat), screen(chat).contains("đến trước"));
		} finally {
			// Counted down again in finally so that a failing assertion does not leave the network
			// held. Calling countDown on a latch that is already at zero does nothing.
			network.countDown();
			pb.close();
		}
	}

	/** The system's media store: the picked image's content Uri resolves to its file. */
	public static class Media extends ContentProvider {
		/**
		 * The path returned for every query. The test first points it at a missing file and then
		 * at a real one.
		 */
		static String file;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			// The single row holds only the path, so exactly one requested column is expected.
			c.addRow(new Object[] { file });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedImageIsUploadedAndSentInTheChat() throws Exception {
		String b = user("chatib", "Bích Ngô");
		Harness.startSignedIn("chatia", "123456", "Ân Ngô");
		List<JSONObject> got = new CopyOnWriteArrayList<>();
		Socket pb = phone(b, got);
		ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, new Intent().putExtra("_id", b)
				.putExtra("fullname", "Bích Ngô").putExtra("avatar", "")).setup().get();
		// Copies a PNG to a temporary file so that its bytes can later be compared with the
		// uploaded copy.
		File png = File.createTempFile("chat", ".png");
		byte[] bytes = Files.readAllBytes(Paths.get("stubs/data/img/u2.png"));
		Files.write(png.toPath(), bytes);
		Robolectric.setupContentProvider(Media.class, "media");

		chat.findViewById(R.id.chat_frame_Image).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers a cancelled pick first, then a pick whose path has a .gone suffix and does not
		// exist, and finally the real file. The test then waits for one sent message.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_CANCELED, null);
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		Media.file = png.getPath() + ".gone";
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
		Media.file = png.getPath();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
		Harness.await(() -> got.size() == 1);
		String link = got.get(0).getString("data");
		// The sent text is an upload link. Downloading it must return the original bytes, and the
		// chat screen must show the link.
		assertTrue(link, link.matches("http://photos\\.example/upload/m\\d+\\.png"));
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(Arrays.equals(bytes, in.readAllBytes()));
		}
		assertTrue(screen(chat).contains(link));
		pb.close();
	}

	@Test
	public void badgesCountLiveEventsAndAChatNotificationOpensTheConversation() throws Exception {
		String b = user("chatnb", "Bắc Vũ");
		TabHome home = Harness.startSignedIn("chatna", "123456", "Anh Vũ");
		String a = objTaiKhoan._id;
		// Visits Chat, Thông báo and Kết bạn (tabs 0, 3 and 2) before any events arrive. It then
		// waits until the app's own user is online.
		for (int tab : new int[] { 0, 3, 2 }) home.getTabHost().setCurrentTab(tab);
		Socket pb = phone(b, new CopyOnWriteArrayList<>());
		Harness.await(() -> online(a));
		say(pb, b, "Bắc Vũ", a, "nhắn Anh");
		say(pb, b, "Bắc Vũ", a, "nhắn Anh lần nữa");
		// Signs in as Bắc to get a session key, then sends Anh a friend request and a likepost
		// notification.
		String key = api("login&uname=chatnb&password=123456").getString("ssid");
		api("friendconnect&id=" + a + "&t=add&ssid=" + key);
		pb.emit("sendnotify", new JSONObject().put("type", "likepost").put("objid", "p1").put("fromid", b).put("toid", a)
				.put("mss", "Thích chia sẻ của bạn"));
		// Each badge count follows its tab name in the joined tab texts: 2 chats, 1 friend request
		// and 1 notification. The "[Tab] | " entries are removed before comparing.
		Harness.await(() -> Harness.tabs(home).replace("[Tab] | ", "")
				.equals("Chat | 2 | Danh bạ | Kết bạn | 1 | Thông báo | 1 | Thêm | "));
		// Visiting the same three tabs again clears every badge.
		for (int tab : new int[] { 0, 3, 2 }) home.getTabHost().setCurrentTab(tab);
		assertEquals("Chat | Danh bạ | Kết bạn | Thông báo | Thêm | ", Harness.tabs(home).replace("[Tab] | ", ""));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The two chat messages produce one system notification. Its content intent opens
		// ChatScreen on Bắc's conversation, which shows the latest message.
		assertEquals(1, shown.size());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, open).setup().get();
		Harness.await(() -> screen(chat).contains("nhắn Anh lần nữa"));
		assertTrue(screen(chat), screen(chat).contains("Bắc Vũ"));
		pb.close();
	}

	@Test
	public void theChatServiceLeavesTheRelayWhenDestroyed() throws Exception {
		String a = user("chatsd", "Sơn Đỗ");
		ServiceController<ServiesSocketIO> service = Robolectric.buildService(ServiesSocketIO.class).create();
		// The service registers a on the relay by itself, and destroying the service must make the
		// server report a as offline again.
		service.get().sendMessenger("adduser", new JSONObject().put("uid", a).put("username", "chatsd").put("device", "test"));
		Harness.await(() -> online(a));
		service.destroy();
		Harness.await(() -> !online(a));
	}
}
