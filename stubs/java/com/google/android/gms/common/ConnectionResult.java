// Stand-in for Google Play services (Google+ sign-in and share), which no registry serves: only the members this app calls.
// No account is ever signed in, and there is no resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	/**
	 * Always false, unlike Play services.
	 */
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution");
	}
}
