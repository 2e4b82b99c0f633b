/*
 * Progress callback; the upload tasks divide its count by the content length to get a percentage.
 */
package com.ralrerio.mfriend.network;

public interface iProgressListener {
	void transferred(long num);
}
