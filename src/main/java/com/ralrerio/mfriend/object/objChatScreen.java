/*
 * One chat message, kept in public fields that callers read and write directly.
 */
package com.ralrerio.mfriend.object;

import android.util.Log;

public class objChatScreen {
	public String _id ;
	public String fullname;
	public String mess ;
	public long dateTime ;
	public String avatar;
	public boolean left = false;
	public String FromID ;
	public String ToID ;
	public String idUser;
	public objChatScreen() {
		super();
	}
	/**
	 * FromID, ToID and idUser are not set here and stay null until they are assigned.
	 */
	public objChatScreen(String _id, String fullname, long dateTime, String mess , String avatar,boolean left) {
		super();
		this._id=_id;
		this.fullname = fullname;
		this.mess = mess;
		this.dateTime = dateTime;
		this.left = left;
		Log.d("IDChat", "this.left: "+left);
		this.avatar = avatar;
	}
	

}
