/*
 * Loads emoticon data. JsonEmosion reads a bundled JSON asset into a JSONObject and returns null
 * if opening, reading or parsing fails, while ParseEmusionAll copies each entry of
 * WrapText.emoticons into a list of objEmusion.
 */
package com.ralrerio.mfriend.utils;

import android.content.Context;

import com.ralrerio.mfriend.object.objEmo;
import com.ralrerio.mfriend.object.objEmusion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoadAssestUtils {

	public static JSONObject JsonEmosion(Context mContext) {

		JSONObject mJson = null;

		try {
			InputStream is = mContext.getAssets().open("emusion/newemosion.json");
			// The buffer is sized from available() and filled by one read; new String decodes it
			// with the platform default charset.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			String text = new String(buffer);

			mJson = new JSONObject(text);

			return mJson;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mJson;

	}
	
	public static ArrayList<objEmusion> ParseEmusionAll(Context mContext) {
		
		ArrayList<objEmusion> mArrEmusion = new ArrayList<objEmusion>();
		
		Iterator<Map.Entry<String, objEmo>> iter = WrapText.emoticons.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, objEmo> mEntry = iter.next();

			objEmo emo = mEntry.getValue();
			objEmusion obj = new objEmusion(0, ""+mEntry.getKey(), emo.path,emo.pathbig);
			mArrEmusion.add(obj);
		}

		return mArrEmusion;
	}
}
