// Stand-in for Google Play services (Google+ sign-in and share), which no registry serves: only the members this app calls.
// The share builder makes a plain ACTION_SEND text Intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);
		private CharSequence mText;
		private Uri mContentUrl;

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder setType(String type) {
			mIntent.setType(type);
			return this;
		}

		/**
		 * Ignored here; Play services attaches the deep link to the share.
		 */
		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mContentUrl = uri;
			return this;
		}

		public Intent getIntent() {
			String text = mText == null ? "" : mText.toString();
			if (mContentUrl != null) {
				text = text.isEmpty() ? mContentUrl.toString() : text + " " + mContentUrl;
			}
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return mIntent;
		}
	}
}
