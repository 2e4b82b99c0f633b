/*
 * Callback reporting a dismissed dialog as one of three TYPE_DIALOG values.
 */
package com.ralrerio.mfriend.inf;

public interface OnDismissDialogListener {
	public static enum TYPE_DIALOG {NODE, REGISTER, CANNEL}

	public void onDismisDialog(TYPE_DIALOG type);
}
