/*
 * Callback that passes an objBaiDang and its list position to a handler.
 */
package com.ralrerio.mfriend.inf;

import com.ralrerio.mfriend.object.objBaiDang;

public interface OnClickItemActionListerner {
	public void OnClickItemAction(objBaiDang objBD, int position);
}
