package com.ralrerio.mfriend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.servies.ServiesSocketIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Test helpers: waiting for replies of the running stand-in, and its test-only calls. */
public class Harness {

	/** Runs the main looper until the condition holds; network replies arrive from other threads. */
	public static void await(BooleanSupplier condition) {
		// Gives up after 60 seconds. The looper is idled before each check, so posted results such
		// as onPostExecute run on this thread. await(() -> true) therefore just runs pending
		// main-thread work once.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				// Lets background threads make progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The phone is on Wi-Fi (Robolectric's default device is on mobile data only). */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile is reported disconnected and Wi-Fi as active, so a check of either network type
		// sees Wi-Fi only.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/**
	 * The system's part in binding ServiesSocketIO: one service instance whose binder every
	 * bindService call receives (Robolectric hands out a null binder otherwise).
	 */
	public static ServiesSocketIO service() {
		Context app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate. Every call makes a new instance and replaces the
		// binder that later binds receive.
		ServiesSocketIO service = Robolectric.buildService(ServiesSocketIO.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServiesSocketIO.class), service.onBind(new Intent(app, ServiesSocketIO.class)));
		return service;
	}

	/** Launches Splash as the launcher does and follows it to TabHome. */
	public static TabHome startApp() {
		// All three are in place before Splash is built, so they are ready when its lifecycle
		// starts.
		standInUp();
		wifi();
		service();
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the one found is kept in the
		// array for the next line.
		await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(TabHome.class, next[0]).setup().get();
	}

	/**
	 * Creates an activated user on the stand-in (a test's own setup) and starts the app with that
	 * account stored, so that Splash signs it in as it does for a returning user.
	 */
	public static TabHome startSignedIn(String username, String password, String fullname) throws Exception {
		return startSignedIn(username, password, fullname, "");
	}

	/** The same, with more of adduser's fields, already encoded (e.g. "&phone=0912000001"). */
	public static TabHome startSignedIn(String username, String password, String fullname, String details) throws Exception {
		standInUp();
		// Only fullname is encoded here. Username, password and details go into the query as
		// given, so they must already be query-safe.
		standIn("adduser&username=" + username + "&password=" + password + "&fullname="
				+ java.net.URLEncoder.encode(fullname, "UTF-8") + details);
		objTaiKhoan.username = username;
		objTaiKhoan.password = password;
		objTaiKhoan.isdangnhap = true;
		// The account is saved while isdangnhap is true, so the check after startApp fails only if
		// the start cleared it.
		new Store(RuntimeEnvironment.getApplication()).SaveData();
		TabHome home = startApp();
		if (!objTaiKhoan.isdangnhap) throw new AssertionError("auto sign-in failed for " + username);
		return home;
	}

	/**
	 * Starts the current tab's activity from TabHome's tab spec: the host's part (what
	 * LocalActivityManager does on a phone), which Robolectric's TabHost does not do.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T currentTab(TabHome home) {
		TabHost host = home.getTabHost();
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		try {
			// Each call builds a new activity instance. A wrong T surfaces as a ClassCastException
			// at the caller.
			Class<T> c = (Class<T>) Class.forName(content.getComponent().getClassName());
			return Robolectric.buildActivity(c, content).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The tab indicators' texts, in order (Robolectric's TabHost keeps them off the TabWidget). */
	public static String tabs(TabHome home) {
		StringBuilder sb = new StringBuilder();
		// Reads a private field of Robolectric's ShadowTabHost by its name.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(home.getTabHost()), "tabSpecs");
		for (TabHost.TabSpec spec : specs) collect(shadowOf(spec).getIndicatorAsView(), sb);
		return sb.toString();
	}

	/** The texts a user sees in a view tree (shown TextViews and buttons). */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view skips its whole subtree. A TextView with empty text falls back to its
		// content description. Every entry ends in " | ", e.g. "lan | minh | ".
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		} else if (v.getContentDescription() != null) {
			sb.append("[").append(v.getContentDescription()).append("] | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Waits until the stand-in (started by the build beside the tests) listens. */
	public static void standInUp() {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Both ports must accept, and the sockets are closed at once. Retries every 200 ms for
			// up to 60 seconds.
			try (Socket a = new Socket("app-server.example", 80); Socket b = new Socket("chat.example", 3000)) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw new AssertionError("stand-in not running", e);
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw new AssertionError(ie);
				}
			}
		}
	}

	/** A test-only call to the stand-in (see stubs/server/standin/StandIn.java). */
	public static JSONObject standIn(String query) throws Exception {
		// The query is sent as given; callers encode its values.
		return get("http://app-server.example/standin.php?act=" + query);
	}

	public static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// An error status makes getInputStream throw. The body must be one JSON object.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	/** The Thêm tab (index 4) as the user opens it: MoreHome. */
	public static MoreHome moreTab(TabHome home) {
		// Tab index 4 must hold MoreHome, or the cast in currentTab fails.
		home.getTabHost().setCurrentTab(4);
		return currentTab(home);
	}

	/** Taps the Thêm menu item with this label, as the user does. */
	public static void tapMoreItem(MoreHome more, String label) {
		android.widget.ListView lv = (android.widget.ListView) more.findViewById(R.id.lvmore);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof com.ralrerio.mfriend.object.Menu && ((com.ralrerio.mfriend.object.Menu) item).getName().equals(label)) {
				// The click gets a fresh view from getView rather than the row on screen, with the
				// position as its id.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** A slow network: the app's requests (AsyncTask's serial queue) wait until the latch opens. */
	public static CountDownLatch slowNetwork() {
		CountDownLatch open = new CountDownLatch(1);
		// The serial executor runs one task at a time. This blocking task holds back every
		// AsyncTask queued after it until the latch opens; tasks on other executors are not held.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				open.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the task, which frees the queue as well.
				Thread.currentThread().interrupt();
			}
		});
		return open;
	}

	/** The phone loses its connection until closed: the app's calls to the backend fail (the chat socket is left alone). */
	public static Network offline() {
		Network n = new Network();
		// down is volatile, so the connecting threads see it even though it is set after the
		// constructor has installed the selector.
		n.down = true;
		return n;
	}

	/**
	 * The phone's network as the app's requests meet it: a request whose address contains a held
	 * text waits until it is let go, as on a slow line, and while down the backend's calls fail
	 * (the chat socket is left alone).
	 */
	public static final class Network extends ProxySelector implements AutoCloseable {
		/**
		 * Captured when the Network is built, so close() puts back whatever selector was the
		 * default at that moment.
		 */
		private final ProxySelector before = ProxySelector.getDefault();
		private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
		volatile boolean down;

		public Network(String... hold) {
			for (String h : hold) held.put(h, new CountDownLatch(1));
			// Installed for the whole JVM. The tests' own calls through get() pass through it too,
			// so holding a text that one of their addresses contains blocks the test thread
			// itself.
			ProxySelector.setDefault(this);
		}

		public void release(String h) {
			// Releasing a text that was never held, or releasing it twice, throws
			// NullPointerException because remove returns null.
			held.remove(h).countDown();
		}

		@Override
		public List<Proxy> select(URI uri) {
			// select runs on the thread that opens the connection. A held request therefore blocks
			// its worker thread and never the main looper that await() keeps idling.
			for (Map.Entry<String, CountDownLatch> e : held.entrySet())
				if (String.valueOf(uri).contains(e.getKey())) try {
					e.getValue().await();
				} catch (InterruptedException x) {
					throw new IllegalStateException(x);
				}
			return List.of(down && String.valueOf(uri).contains("/incoming") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))
					: Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}

		@Override
		public void close() {
			// Lets every request that is still waiting go before restoring the old selector, so no
			// worker thread stays blocked after the test.
			for (CountDownLatch l : held.values()) l.countDown();
			ProxySelector.setDefault(before);
		}
	}

	/** A pull released past the threshold: what a pull-to-refresh view does when the finger lets go. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase<?> p) {
		// Calls the library's private setState and then its listener directly, both by their
		// private names. A view without a refresh listener throws NullPointerException here.
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, p, "setState",
				ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
				ClassParameter.from(boolean[].class, new boolean[] { true }));
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(p, "mOnRefreshListener")).onRefresh(p);
	}

	/**
	 * Opens the screen's birth-date picker, recreates the screen (as on a rotation), picks the date
	 * (month from 0) in the picker the screen restored, and waits for the date field to show the text.
	 */
	public static void pickBirthDateAfterRecreating(ActivityController<? extends Activity> c, int year, int month, int day,
			String text) {
		c.get().findViewById(R.id.tvNgaySinh).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// Kept so that the wait after recreate() finds the dialog the recreated screen restored,
		// not this one.
		Dialog before = ShadowDialog.getLatestDialog();
		c.recreate();
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month counts from 0, so 0 is January.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ((TextView) c.get().findViewById(R.id.tvNgaySinh)).getText().toString().equals(text));
	}
}
