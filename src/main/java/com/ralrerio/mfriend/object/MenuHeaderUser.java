package com.ralrerio.mfriend.object;

/**
 * The signed-in user's header row; the adapter draws it from the objTaiKhoan statics.
 */
public class MenuHeaderUser implements MenuInterface {
	private String avatar;
	private String fullname;
	private String messagestatus;

	public MenuHeaderUser(String avatar, String fullname, String messagestatus) {
		this.avatar = avatar;
		this.fullname = fullname;
		this.messagestatus = messagestatus;
	}

	@Override
	public int IsHeader() {
		return 2;
	}
}
