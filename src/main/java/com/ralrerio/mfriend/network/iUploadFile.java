package com.ralrerio.mfriend.network;

/**
 * Upload of one file: BeginLoading and EndLoading run on the UI thread, UploadProgess on the
 * upload thread with 0..100. EndLoading receives null on any failure.
 */
public interface iUploadFile {
	void BeginLoading();

	/**
	 * The value is a percentage from 0 to 100, not a count of bytes.
	 */
	void UploadProgess(int percent);

	void EndLoading(obNetwork result);
}
