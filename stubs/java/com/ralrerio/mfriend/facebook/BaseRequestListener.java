// Stand-in for the old Facebook Android client this package held, which no registry serves: only the members this app calls. Nothing is signed in or posted.
package com.ralrerio.mfriend.facebook;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	@Override
	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", e.getMessage());
	}
}
