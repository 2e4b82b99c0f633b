/*
 * Turns received socket events into status-bar notifications. Only events whose name matches
 * KeyCode.KEY_RE_CHAT produce one, and tapping it opens ChatScreen for the sender. Every
 * notification uses the same id, so a new message replaces the one shown, and onCannelNotification
 * removes it.
 */
package com.ralrerio.mfriend.servies.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrerio.mfriend.ChatScreen;
import com.ralrerio.mfriend.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationApp {
	/** Đố là kiểu chat nhé */
	public static final int CHAT = 1;
	/** Đố là like trên timeline */
	public static final int LIKE = 2;
	/** Icon của ứng dụng */
	private static final int NOTIFICATION_ID = R.drawable.ic_launcher;
	/** đố là update một nội dung bài viết trên timeLine */
	public static final int COMMENT = 3;
	/** Đố là update một nội dung bài viết trên timeLine */
	public static final int POST = 4;
	/** đố có người gửi lời mời kết bạn */
	public static final int ADDFRIEND = 5;

	private Context mContext;

	/**
	 * The constructor delegates to onCreate, which can also be called later to swap the context.
	 */
	public NotificationApp(Context mContext) {
		onCreate(mContext);
	}

	public void onCreate(Context mContext) {
		this.mContext = mContext;

	}

	// Phương thức tạo và hiện thực thông báo Notification.
	public void onPushNotification(String key, JSONObject jsonData) {
		// A missing field or an unparsable time throws, and the catch below drops the event
		// without a notification.
		try {
			if (key.equalsIgnoreCase(KeyCode.KEY_RE_CHAT)) {
				String idReceive = jsonData.getString("fromid");
				String nameReceive = jsonData.getString("fromuser");
				String messReceive = jsonData.getString("data");
				// The time arrives as a string and is trimmed before parsing; for example " 1500 "
				// becomes 1500.
				long dateReceive = Long.parseLong(jsonData.getString("time").trim());
				String mess = " '" + messReceive + "'";
				// Order matters: createPendingIntent reads index 0 as the sender id and index 1 as
				// the name.
				ArrayList<String> arr = new ArrayList<String>();
				arr.add(idReceive);
				arr.add(nameReceive);
				arr.add(messReceive);
				arr.add("" + dateReceive);
				
				Notification notification = new Notification(R.drawable.ic_launcher, "mFriend", System.currentTimeMillis());
				PendingIntent contentIntent = createPendingIntent(mContext, CHAT, arr);
				notification.setLatestEventInfo(mContext, "" + nameReceive, mess, contentIntent);

				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id makes each new chat notification replace the previous one.
				notificationManager.notify(NOTIFICATION_ID, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onCannelNotification() {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);

	}

	private PendingIntent createPendingIntent(Context mContext, int idActivity, ArrayList<String> arr) {
		Intent mIntent = null;
		switch (idActivity) {
		case CHAT:
			// The sender's id and name go to ChatScreen; avatar and arrEmu are sent as empty
			// strings.
			mIntent = new Intent(mContext, ChatScreen.class);
			mIntent.putExtra("_id", arr.get(0));
			mIntent.putExtra("fullname", arr.get(1));
			mIntent.putExtra("avatar", "");
			mIntent.putExtra("arrEmu", "");
			break;
		default:
			break;
		}
		// Needed because the activity is started from a non-activity context.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its extras
		// are replaced, so a tap opens the latest sender.
		return PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
