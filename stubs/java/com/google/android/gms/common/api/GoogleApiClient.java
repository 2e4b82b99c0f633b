// Stand-in for Google Play services (Google+ sign-in and share), which no registry serves: only the members this app calls.
// connect() always reports, on the main thread, that no account is signed in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * The builder keeps only the failure listener and drops callbacks, APIs and scopes, so onConnected
 * never fires, unlike Play services.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private OnConnectionFailedListener mFailedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mFailedListener);
		}
	}

	private final OnConnectionFailedListener mFailedListener;

	private GoogleApiClient(OnConnectionFailedListener failedListener) {
		mFailedListener = failedListener;
	}

	public void connect() {
		// Without a failure listener, connect() does nothing.
		if (mFailedListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mFailedListener.onConnectionFailed(new ConnectionResult());
			}
		});
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccountAndReconnect() {
	}
}
