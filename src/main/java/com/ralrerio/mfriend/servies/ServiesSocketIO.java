/*
 * Bound Android service that keeps one socket.io connection open for its lifetime and sends events
 * through sendMessenger. Each named event received is rebroadcast inside the app and handed to
 * NotificationApp. Callbacks from the socket library reach this class through a SocketIOCallBack
 * adapter that wraps the service as its ISocketIOCallBack. Components bind, get the service
 * instance from the binder, then call sendMessenger.
 */
package com.ralrerio.mfriend.servies;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ralrerio.mfriend.servies.utils.NotificationApp;
import com.ralrerio.mfriend.socketIO.SocketIO;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiesSocketIO extends Service implements ISocketIOCallBack {
	public static final String DATA = "com.chatsocketio.servies.data";
	public static final String KEY = "com.chatsocketio.servies.key";
	public static final String DATA_ACTION = "com.chatsocketio.servies.action";
	private SocketIO mSocket;
	private SocketIOCallBack mSocketIOCallBack;
	private NotificationApp mNotifiManager;

	/**
	 * Local binder that hands back the enclosing service, so a component in the same process can
	 * call its public methods directly.
	 */
	public class myIBinner extends Binder {
		public ServiesSocketIO getServies() {
			return ServiesSocketIO.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new myIBinner();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before the connection is opened, so on(), which pushes notifications, finds it
		// set.
		mNotifiManager = new NotificationApp(this);
		// The connection is opened once per service instance and closed in onDestroy; if the URL
		// is rejected, mSocket stays null and sendMessenger does nothing.
		ConnectionSocketIO();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSocket is null when the URL was rejected at creation.
		if (mSocket != null) {
			mSocket.disconnect();
		}
	}

	private void ConnectionSocketIO() {
		// The adapter is given this service as its target, so library callbacks end up in the
		// ISocketIOCallBack methods below.
		mSocketIOCallBack = new SocketIOCallBack(this);
		try {
			mSocket = new SocketIO("http://chat.example:3000", mSocketIOCallBack);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emits objJSon under the event name action; the call is silently dropped when no socket was
	 * created.
	 */
	public void sendMessenger(String action, JSONObject objJSon) {
		if (mSocket != null) {
			mSocket.emit(action, objJSon);
		}
	}

	@Override
	public void callback(JSONArray arg) throws JSONException {
	}

	@Override
	public void on(String arg, JSONObject mess) {
		/** Phát quảng bá các messenge nhận đc */
		Intent mIntent = new Intent();
		// Receivers filter on DATA_ACTION, then read the event name from KEY and the payload, as a
		// JSON string, from DATA.
		mIntent.putExtra(KEY, arg);
		mIntent.putExtra(DATA, mess.toString());
		mIntent.setAction(DATA_ACTION);
		// Restricting the broadcast to this package keeps it among the app's own receivers.
		mIntent.setPackage(getPackageName());
		sendBroadcast(mIntent);
		// NotificationApp decides from the event name whether anything is shown.
		mNotifiManager.onPushNotification(arg, mess);

		System.gc();
	}

	@Override
	public void onMessage(String message) {

	}

	@Override
	public void onMessage(JSONObject json) {

	}

	@Override
	public void onConnect() {
		// Connection state changes are only logged here; nothing reconnects.
		Log.e("IO", "onConnect");

	}

	@Override
	public void onDisconnect() {
		Log.e("IO", "onDisconnect");

	}

	@Override
	public void onConnectFailure() {
		Log.e("IO", "onConnectFailure");

	}
}
