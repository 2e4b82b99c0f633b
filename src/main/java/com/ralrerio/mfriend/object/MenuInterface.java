package com.ralrerio.mfriend.object;

/**
 * A row of the Thêm menu: 0 an item (Menu), 1 a section header (MenuHeader), 2 the user header
 * (MenuHeaderUser).
 */
public interface MenuInterface {
	/**
	 * This is a row type code, and any new kind of row needs a value of its own.
	 */
	public int IsHeader();
}
