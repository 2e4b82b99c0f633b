package com.ralrerio.mfriend.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class UtilsNetwork {

	/**
	 * Reads the whole reply body as UTF-8 and parses it; the caller closes the stream.
	 */
	public static JSONObject getJSonObject(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The body is decoded only once it is fully buffered, so a UTF-8 character split across
		// two reads stays intact.
		return new JSONObject(out.toString("UTF-8"));
	}
}
