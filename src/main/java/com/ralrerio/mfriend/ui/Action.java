/*
 * Declares three string constants in the mfriend namespace, one for tagging a user and two for
 * single and multiple picking.
 */
package com.ralrerio.mfriend.ui;

public class Action {
	public static final String ACTION_TAG_USER="mfriend.TAG_USER";
	public static final String ACTION_PICK="mfriend.ACTION_PICK";	
	public static final String ACTION_MULTIPLE_PICK="mfriend.ACTION_MULTIPLE_PICK";
}
