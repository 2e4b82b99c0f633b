package com.ralrerio.mfriend.socketIO;

/**
 * The Interface IOAcknowledge. Should only be used by SocketIO itself.
 */
public interface IOAcknowledge {
	/**
	 * Acknowledgment.
	 * 
	 * @param arguments
	 *            the arguments
	 */
	public void ack(Object... arguments);
}
