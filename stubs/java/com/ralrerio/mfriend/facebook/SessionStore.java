// Stand-in for the old Facebook Android client this package held, which no registry serves: only the members this app calls. Nothing is signed in or posted.
// Keeps the token, expiry, display name and avatar URL in private preferences.
package com.ralrerio.mfriend.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String NAME = "name";
	private static final String IMAGE = "image";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	public static boolean save(Facebook session, Context context) {
		return prefs(context).edit().putString(TOKEN, session.getAccessToken())
				.putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences p = prefs(context);
		session.setAccessToken(p.getString(TOKEN, null));
		session.setAccessExpires(p.getLong(EXPIRES, 0));
		// Always false here; with the Facebook client an unexpired stored token gives true.
		return session.isSessionValid();
	}

	public static boolean saveName(String name, Context context) {
		return prefs(context).edit().putString(NAME, name).commit();
	}

	public static boolean saveImage(String url, Context context) {
		return prefs(context).edit().putString(IMAGE, url).commit();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static String getName(Context context) {
		return prefs(context).getString(NAME, "");
	}

	public static String getImg(Context context) {
		return prefs(context).getString(IMAGE, "");
	}
}
