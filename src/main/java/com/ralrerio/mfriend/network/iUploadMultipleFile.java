package com.ralrerio.mfriend.network;

import com.ralrerio.mfriend.object.objImage;

import java.util.List;

/**
 * Upload of several files, one request each; receives one objImage per uploaded file, in order,
 * leaving out the files whose upload failed.
 */
public interface iUploadMultipleFile {
	/**
	 * The list can be shorter than the number of files sent, and it is empty when every upload
	 * fails.
	 */
	void EndLoading(List<objImage> listImage);
}
