package com.ralrerio.mfriend.servies;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface chuyên xử lý khi nhận đc sự kiện Socket
 *
 */
public interface ISocketIOCallBack {
	/** 
	 * hàm gọi lại khi server phản hồi (ack) một sự kiện đã emit
	 * */
	public void callback(JSONArray arg) throws JSONException;

	/**
	 * Gọi lại khi có một sự kiện on
	 * 
	 * */
	public void on(String arg, JSONObject mess);

	/**
	 * Gọi lại khi nhận đc dữ liệu với kiểu String
	 * */
	void onMessage(String message);

	/**
	 * Gọi lại khi nhận đc dữ liệu với kiểu JSONObject
	 * */
	void onMessage(JSONObject json);

	/** Gọi lại khi Kết nối thành công */
	void onConnect();

	/** Gọi lại khi mất kết nối */
	void onDisconnect();

	/** Gọi lại khi kết nối bị lỗi */
	void onConnectFailure();
}
