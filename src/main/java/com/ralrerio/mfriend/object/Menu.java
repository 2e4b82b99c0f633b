/*
 * Ordinary menu row holding an id, an int image value and a name; IsHeader returns 0 so a list can
 * tell it from header rows.
 */
package com.ralrerio.mfriend.object;

public class Menu implements MenuInterface {
	private int id;
	private int img;
	private String name;

	public Menu(int id, int img, String name) {
		this.id = id;
		this.img = img;
		this.name = name;
	}

	@Override
	public int IsHeader() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public int getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
}
