/*
 * Dismiss callback carrying a TyperDismiss kind and an accompanying text string.
 */
package com.ralrerio.mfriend.inf;

public interface myOnDismissListener {
	public static enum TyperDismiss {DISMISS, DISMISSCAPNHATTRANGTHAI}

	public void onDismiss(TyperDismiss typer, String text);
}
