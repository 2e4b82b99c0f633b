/*
 * Static builders for the JSON payloads the app sends to the chat server. Each fills a new
 * JSONObject and returns null instead of throwing if a put raises JSONException.
 */
package com.ralrerio.mfriend.servies.utils;

import com.ralrerio.mfriend.object.objTaiKhoan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class thực hiện đóng gói message
 * */
public class BussniessMessenge {
	/**
	 * gửi Active
	 * 
	 * @param model
	 * */
	public static JSONObject sendActive(String model) {
		JSONObject mJson = new JSONObject();
		try {
			// Account id and name come from static fields of objTaiKhoan, so they must be filled
			// before calling. A null value makes put remove the key, leaving it absent.
			mJson.put("uid", objTaiKhoan._id);
			mJson.put("username", objTaiKhoan.fullname);
			mJson.put("device", model);
		} catch (JSONException e) {
			e.printStackTrace();
			mJson = null;
		}
		return mJson;
	}

	/**
	 * Gửi messenge đến server
	 * */
	public static JSONObject sendChat(String uid, String nameUid, String uidFriend, String mess) {
		// Maps sender id and name, recipient id and message text onto the server's field names.
		JSONObject mJson = new JSONObject();
		try {
			mJson.put("fromid", uid);
			mJson.put("fromuser", nameUid);
			mJson.put("sendto", uidFriend);
			mJson.put("data", mess);
		} catch (JSONException e) {
			e.printStackTrace();
			mJson = null;
		}
		return mJson;
	}

	/**
	 * Message send TimeLine
	 * */
	public static JSONObject sendActionTimeline(String typer, String objid, String fromid, String toid, String mss) {
		// Same pattern for timeline actions; type, objid and mss carry the action kind, target
		// object and text.
		JSONObject mJson = new JSONObject();
		try {
			mJson.put("type", typer);
			mJson.put("objid", objid);
			mJson.put("mss", mss);
			mJson.put("fromid", fromid);
			mJson.put("toid", toid);
		} catch (JSONException e) {
			e.printStackTrace();
			mJson = null;
		}
		return mJson;
	}

}
