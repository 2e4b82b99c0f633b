/*
 * Immutable record made of an id, a message text, a long time value and five more Strings
 * describing a user and an object. All of them are set by the constructor and read through
 * getters.
 */
package com.ralrerio.mfriend.object;

public class objThongBao {
	private String avataruser,  fullname,  _iduser, type, objid;
	private long time;
	private String _id, mss;

	/**
	 * The argument order starts with _id, mss and time, which differs from the field declaration
	 * order.
	 */
	public objThongBao(String _id, String mss, long time, String avataruser,
			String fullname, String _iduser, String type, String objid) {
		super();
		this._id = _id;
		this.mss = mss;
		this.time = time;
		this.avataruser = avataruser;
		this.fullname = fullname;
		this._iduser = _iduser;
		this.type = type;
		this.objid = objid;
	}

	public String getId() {
		return _id;
	}

	public String getMss() {
		return mss;
	}

	public String getType() {
		return type;
	}

	public String getobjId() {
		return objid;
	}

	public String getAvatarUser() {
		return avataruser;
	}

	public String getFullName() {
		return fullname;
	}

	public String getIdUser() {
		return _iduser;
	}

	public long getTime() {
		return time;
	}
}
