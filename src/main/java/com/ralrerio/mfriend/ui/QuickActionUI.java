/*
 * Builds a popup whose content is one LinearLayout, with a white TextView added per ActionItem in
 * the order addActionItem is called. A tap on an item reports the listener its index and action
 * id, then closes the popup. show measures the list and places it under the anchor, using the
 * animation style chosen by setAnimStyle when that is 2.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.ActionItem;

/**
 * Popup list of ActionItems anchored under a view. Orientation 1 (the default) lists the items
 * vertically.
 */
public class QuickActionUI {
	private Context context;
	private PopupWindow window;
	private LinearLayout track;
	private OnActionItemClickListener mItemClickListener;
	/**
	 * Only the value 2 selects an animation in show; any other value leaves the window's default.
	 */
	private int animStyle;

	public interface OnActionItemClickListener {
		void onItemClick(QuickActionUI source, int pos, int actionId);
	}

	public interface OnDismissListener extends PopupWindow.OnDismissListener {
		void onDismiss();
	}

	public QuickActionUI(Context context) {
		this(context, LinearLayout.VERTICAL);
	}

	public QuickActionUI(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The popup wraps the track, so it grows with each item added.
		window = new PopupWindow(track, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
		window.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// The index is taken before addView, so the first item gets 0, the second 1, and so on.
		final int pos = track.getChildCount();
		final int actionId = action.getActionId();
		// 10 dp in pixels: at density 2.0 pad is 20, giving 40 px on the sides and 20 px above and
		// below.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		TextView tv = new TextView(context);
		tv.setText(action.getTitle());
		tv.setTextColor(Color.WHITE);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the popup closes after any item tap either way.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickActionUI.this, pos, actionId);
				dismiss();
			}
		});
		track.addView(tv);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// The listener is handed to the PopupWindow, so it also runs when a tap outside closes the
		// popup.
		window.setOnDismissListener(listener);
	}

	/** Drops the list below the anchor, right edges aligned. */
	public void show(View anchor) {
		if (animStyle == 2)
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
		// The track is measured by hand because the popup has not laid it out yet and its width is
		// needed below.
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// With an anchor 200 px wide and a track 150 px wide the x offset is 50, so both right
		// edges line up.
		window.showAsDropDown(anchor, anchor.getWidth() - track.getMeasuredWidth(), 0);
	}

	public void dismiss() {
		window.dismiss();
	}
}
