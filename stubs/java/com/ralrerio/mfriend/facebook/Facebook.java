// Stand-in for the old Facebook Android client this package held, which no registry serves: only the members this app calls. Nothing is signed in or posted.
// No session is ever valid: authorize() reports through onFacebookError and request() throws.
package com.ralrerio.mfriend.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
	}

	/**
	 * Always false, even with a stored token, unlike the Facebook client.
	 */
	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onFacebookError(new FacebookError("No Facebook account is signed in"));
	}

	public void logout(Context context) {
		mAccessToken = null;
		mAccessExpires = 0;
	}

	public String request(String graphPath) {
		throw new FacebookError("No Facebook account is signed in");
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}
}
