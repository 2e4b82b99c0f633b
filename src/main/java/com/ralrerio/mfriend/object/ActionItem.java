package com.ralrerio.mfriend.object;

/**
 * One entry of a QuickActionUI popup; the id is reported back as actionId.
 */
public class ActionItem {
	/**
	 * actionId does not have to match the item's position in the popup, and QuickActionUI reports
	 * both.
	 */
	private int actionId;
	private String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
