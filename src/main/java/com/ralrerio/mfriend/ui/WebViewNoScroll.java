package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that never scrolls itself, so it grows to its content inside the screen's scroll
 * container.
 */
public class WebViewNoScroll extends WebView {

	public WebViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scroll bars are off because the view itself never scrolls.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Refusing every scroll and over-scroll, touch-driven or not, leaves all movement to the
		// outer scroll container.
		return false;
	}
}
