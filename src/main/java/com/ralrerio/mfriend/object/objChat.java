/*
 * Read-only summary of one chat for display in a list, holding two ids, an image, a user, the
 * latest message text and an unread count.
 */
package com.ralrerio.mfriend.object;

public class objChat {
	private String id;
	/**
	 * Public and without a getter, so callers read toid directly.
	 */
	public String toid;
	private String img;
	private String user;
	private String tinnhanmoi;
	private int tinnhanchuadoc;
	

	public objChat(String id,String toid, String img, String user, String tinnhanmoi, int tinnhanchuadoc) {
		super();
		this.id = id;
		this.toid=toid;
		this.tinnhanchuadoc = tinnhanchuadoc;
		this.img = img;
		this.user = user;
		this.tinnhanmoi = tinnhanmoi;
	}

	public String getId() {
		return id;
	}

	public int getSoTinChuaDoc() {
		return tinnhanchuadoc;
	}

	public String getImg() {
		return img;
	}

	public String getUser() {
		return user;
	}

	public String getTinNhanMoi() {
		return tinnhanmoi;
	}
}
