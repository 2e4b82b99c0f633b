// Stand-in for the old Facebook Android client this package held, which no registry serves: only the members this app calls. Nothing is signed in or posted.
// request() answers on a worker thread with an error, never with onComplete.
package com.ralrerio.mfriend.facebook;

import android.os.Bundle;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onFacebookError(FacebookError e);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * Ignores parameters and httpMethod, unlike the Facebook client.
	 */
	public void request(final String graphPath, Bundle parameters, String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath));
				} catch (FacebookError e) {
					listener.onFacebookError(e);
				}
			}
		}.start();
	}
}
