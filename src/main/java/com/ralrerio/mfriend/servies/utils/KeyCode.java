package com.ralrerio.mfriend.servies.utils;

/**
 * Socket.IO event names; the values must match the server's event names exactly.
 */
public class KeyCode {
	/** key nhận thông tin từ chat server */
	public static final String KEY_MESS_RECE = "receive";
	/** key gửi thông tin đến chat server */
	public static final String KEY_MESS_SEND_NOTIFY = "sendnotify";
	/** key gửi thông tin account */
	public static final String KEY_AVTIVE = "adduser";
	/** key gửi tin nhắn */
	public static final String KEY_CHATSEND = "sendchat";
	/** key nhận tin nhắn mới */
	public static final String KEY_MESS_NEW = "newmess";
	/** key nhận tin nhắn khi vào chatscreen */
	public static final String KEY_RE_CHAT = "updatechat";
}
