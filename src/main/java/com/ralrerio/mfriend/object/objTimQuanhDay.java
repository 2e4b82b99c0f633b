/*
 * Immutable record of seven Strings, an id, a username and five more values, each exposed through
 * a getter.
 */
package com.ralrerio.mfriend.object;

public class objTimQuanhDay {
	/**
	 * Every value is kept as the String passed in, with no parsing or checks, so any formatting is
	 * up to the caller.
	 */
	private String id, username, tuoi, khoangcach, msstrangthai, avatar,
			gioitinh;

	public objTimQuanhDay(String id, String username, String tuoi,
			String khoangcach, String msstrangthai, String avatar,
			String gioitinh) {
		super();
		this.id = id;
		this.username = username;
		this.tuoi = tuoi;
		this.khoangcach = khoangcach;
		this.msstrangthai = msstrangthai;
		this.avatar = avatar;
		this.gioitinh = gioitinh;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return username;
	}

	public String getTuoi() {
		return tuoi;
	}

	public String getKhoangCach() {
		return khoangcach;
	}

	public String getTrangThai() {
		return msstrangthai;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGioiTinh() {
		return gioitinh;
	}
}
