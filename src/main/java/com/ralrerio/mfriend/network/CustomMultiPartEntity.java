/*
 * Wraps the stream handed to writeTo in a counting filter, so each chunk the multipart body writes
 * goes through to the real stream and the running byte total is then passed to the listener. The
 * count lives in the filter, so each writeTo call starts again from 0.
 */
package com.ralrerio.mfriend.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart body that reports the bytes written so far to its listener, on the upload thread.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final iProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, iProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			// Overridden because FilterOutputStream's own array write sends bytes one at a time to
			// write(int), which would call the listener once per byte.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The bytes are written before counting, so the listener only hears of data the
				// underlying stream accepted; an IOException skips the report.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
