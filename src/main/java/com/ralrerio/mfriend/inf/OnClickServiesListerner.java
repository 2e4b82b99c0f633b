/*
 * Callback receiving one of five TyperNotify kinds together with an id string.
 */
package com.ralrerio.mfriend.inf;

public interface OnClickServiesListerner {
	public static enum TyperNotify {likepost, likemedia,addfriend,commentpost,commentmedia}
	public void onClickServies(TyperNotify typer, String id);
}
