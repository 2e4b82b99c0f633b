/*
 * Callback that hands a list position and its objEmusion to the listener.
 */
package com.ralrerio.mfriend.inf;

import com.ralrerio.mfriend.object.objEmusion;

public interface OnClickEmusionListerner {
	public void onClickEmusion(int position, objEmusion objE);
}
