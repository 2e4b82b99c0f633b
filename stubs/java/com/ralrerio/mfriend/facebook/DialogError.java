// Stand-in for the old Facebook Android client this package held, which no registry serves: only the members this app calls. Nothing is signed in or posted.
package com.ralrerio.mfriend.facebook;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
