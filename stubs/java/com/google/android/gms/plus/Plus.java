// Stand-in for Google Play services (Google+ sign-in and share), which no registry serves: only the members this app calls.
package com.google.android.gms.plus;

public final class Plus {
	public static final Object API = "plus.API";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
