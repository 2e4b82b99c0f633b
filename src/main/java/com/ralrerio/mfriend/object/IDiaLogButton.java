package com.ralrerio.mfriend.object;

import com.ralrerio.mfriend.object.myDialogChonNgayBatKy.TyperDialog;

/**
 * Callbacks of the date and week picker dialogs; thang is 1-based.
 */
public interface IDiaLogButton {
	public void iBackDialog(TyperDialog type);

	/**
	 * nam is the full year and ngay is the day of the month, starting at 1.
	 */
	public void iLeftDialog(TyperDialog type, int ngay, int thang, int nam);

	public void iRightDialog(TyperDialog type);
}
