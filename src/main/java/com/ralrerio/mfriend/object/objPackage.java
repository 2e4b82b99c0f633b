/*
 * Public-field record holding an int id, a boolean respisted, six Strings and an int vip.
 */
package com.ralrerio.mfriend.object;

public class objPackage {

	public int id;
	public String commandcode;
	public boolean respisted = false;
	public String price;
	public String name;
	public String code;
	public String coin;
	public String mssreg;

	public int vip = 0;
	
	/**
	 * Leaves respisted false, vip at 0 and every String null.
	 */
	public objPackage() {
		super();
	}

	public objPackage(int id, String commandcodem, boolean respisted,
			String price, String name, String code, String coin, String mssreg,int vip) {
		super();
		this.id = id;
		// The parameter commandcodem fills the commandcode field.
		this.commandcode = commandcodem;
		this.respisted = respisted;
		this.price = price;
		this.name = name;
		this.code = code;
		this.coin = coin;
		this.mssreg = mssreg;
		this.vip = vip;
	}
	
}
