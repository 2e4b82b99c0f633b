/*
 * Callback interface with a single no-argument method, finishShow.
 */
package com.ralrerio.mfriend.object;

public interface IDataResult {
	public void finishShow();
}
