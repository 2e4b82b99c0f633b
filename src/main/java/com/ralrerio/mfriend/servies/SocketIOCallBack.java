/*
 * Adapts the socket library's IOCallback and IOAcknowledge callbacks into ISocketIOCallBack calls
 * on the wrapped target. Each callback is logged, then forwarded; the IOAcknowledge argument is
 * dropped. Errors of any kind are reported to the target as a connection failure.
 */
package com.ralrerio.mfriend.servies;

import android.util.Log;

import com.ralrerio.mfriend.socketIO.IOAcknowledge;
import com.ralrerio.mfriend.socketIO.IOCallback;
import com.ralrerio.mfriend.socketIO.SocketIOException;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOCallBack implements IOCallback, IOAcknowledge {
	private ISocketIOCallBack mISocketCallBack;

	public SocketIOCallBack(ISocketIOCallBack iSocket) {
		this.mISocketCallBack = iSocket;
	}

	@Override
	public void ack(Object... args) {
		JSONArray obj;
		try {
			// The varargs become one JSON array; for example ack("ok", 1) yields ["ok",1]. The
			// catch also covers callback, which is declared to throw JSONException.
			obj = new JSONArray(Arrays.asList(args));
			Log.e("IO ", "ack: " + obj);
			mISocketCallBack.callback(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnect() {
		Log.e("IO ", "onDisconnect");
		mISocketCallBack.onDisconnect();
	}

	@Override
	public void onConnect() {
		Log.e("IO ", "onConnect");
		mISocketCallBack.onConnect();
	}

	@Override
	public void onMessage(String data, IOAcknowledge ack) {
		Log.e("IO ", "onMessage Data");
		mISocketCallBack.onMessage(data);
	}

	@Override
	public void onMessage(JSONObject json, IOAcknowledge ack) {
		Log.e("IO ", "onMessage JSONObject");
		mISocketCallBack.onMessage(json);
	}

	@Override
	public void on(String event, IOAcknowledge ack, Object... args) {
		Log.e("IO ", "on event :" + args.length);
		// Expects at least one argument, and the first must be a JSONObject; any further arguments
		// are not forwarded.
		mISocketCallBack.on(event, (JSONObject) args[0]);


	}

	@Override
	public void onError(SocketIOException socketIOException) {
		Log.e("IO ", "onError ");
		socketIOException.printStackTrace();
		// The exception's cause is not passed on; the target only learns that a failure happened.
		mISocketCallBack.onConnectFailure();
	}

}
