// Stand-in for the socket.io client this package held, which no registry serves: only the members this app calls.
// The work is handed to io.socket:socket.io-client; the constructor connects, and failures only reach onError.
// Each instance has a connection and an HTTP client of its own (forceNew), so disconnecting one leaves the others
// connected, and open connections never wait on another's (one OkHttp client runs at most 64 calls at once).
package com.ralrerio.mfriend.socketIO;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class SocketIO {
	/** The server events the app consumes; socket.io-client 1.0 has no catch-all listener. */
	private static final String[] EVENTS = { "updatechat", "newmess", "receive" };

	private final Socket mSocket;

	public SocketIO(String url, final IOCallback callback) throws MalformedURLException {
		try {
			IO.Options options = new IO.Options();
			options.forceNew = true;
			OkHttpClient client = new OkHttpClient();
			options.callFactory = client;
			options.webSocketFactory = client;
			mSocket = IO.socket(url, options);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
		mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				callback.onConnect();
			}
		});
		mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				callback.onDisconnect();
			}
		});
		for (final String event : new String[] { Socket.EVENT_CONNECT_ERROR, Socket.EVENT_ERROR }) {
			mSocket.on(event, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					Throwable cause = args.length > 0 && args[0] instanceof Throwable ? (Throwable) args[0] : null;
					callback.onError(new SocketIOException(event, cause));
				}
			});
		}
		// Other server events are dropped, unlike the old client, which passed every event to
		// on().
		for (final String event : EVENTS) {
			mSocket.on(event, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					callback.on(event, null, args);
				}
			});
		}
		mSocket.connect();
	}

	public void emit(String event, JSONObject data) {
		mSocket.emit(event, data);
	}

	public void disconnect() {
		mSocket.disconnect();
	}
}
