/*
 * Section header row holding only a name; IsHeader returns 1.
 */
package com.ralrerio.mfriend.object;

public class MenuHeader implements MenuInterface {
	private String name;

	public MenuHeader(String name) {
		this.name = name;
	}

	@Override
	public int IsHeader() {
		return 1;
	}

	public String getName() {
		return name;
	}
}
