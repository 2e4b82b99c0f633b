// Stand-in for the socket.io client this package held, which no registry serves: only the members this app calls.
package com.ralrerio.mfriend.socketIO;

public class SocketIOException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
