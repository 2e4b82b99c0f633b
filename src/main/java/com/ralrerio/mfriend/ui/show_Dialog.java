/*
 * Shows a two-item share chooser. The first item shares through facebook_dialog and the second
 * through googleplus_dialog, both with the same link and text.
 */
package com.ralrerio.mfriend.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * "Share the app" chooser: Facebook or Google+.
 */
public class show_Dialog {
	private static final String LINK = "http://app-site.example/";
	private static final String MOTA = "Kết bạn, trò chuyện và chia sẻ khoảnh khắc cùng mFriend.";

	/**
	 * The context is captured by the click listener, so it must outlive the chooser.
	 */
	public static void Chiase_app(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Chia sẻ mFriend")
				.setItems(new String[] { "Facebook", "Google+" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index of the tapped item: 0 is Facebook, and any
								// other value goes to Google+.
								if (which == 0) {
									new facebook_dialog(context, "mFriend", LINK, MOTA, LINK, "")
											.showChiaSe();
								} else {
									new googleplus_dialog(context, MOTA, LINK).show_chiase();
								}
							}
						}).show();
	}
}
