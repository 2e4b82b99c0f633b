package com.ralrerio.mfriend.socketIO;

import org.json.JSONObject;

/**
 * The Interface IOCallback.
 */
public interface IOCallback {
	/**
	 * On receiving a message this method is called.
	 * 
	 * @param data
	 *            the utf8 decoded message
	 * @param ack
	 *            the acknowledgment callback, may be null
	 */
	public void onMessage(String data, IOAcknowledge ack);

	/**
	 * On receiving a json object, this method is called.
	 * 
	 * @param json
	 *            the {@link JSONObject json object} give from the server
	 * @param ack
	 *            the acknowledgment callback, may be null
	 */
	public void onMessage(JSONObject json, IOAcknowledge ack);

	/**
	 * On receiving a custom event.
	 * 
	 * @param event
	 *            the event name
	 * @param ack
	 *            the acknowledgment callback, may be null
	 * @param args
	 *            the arguments give from the server
	 */
	public void on(String event, IOAcknowledge ack, Object... args);

	/**
	 * On connection is established, this method is called.
	 */
	public void onConnect();

	/**
	 * On connection is lost, this method is called.
	 */
	public void onDisconnect();

	/**
	 * Is called when an error occurs.
	 * 
	 * @param socketIOException
	 *            the socket io exception causing this error
	 */
	public void onError(SocketIOException socketIOException);
}
