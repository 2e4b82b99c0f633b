/*
 * Takes the height given by the layout and sets the width from the drawable's aspect ratio,
 * rounded up. With no drawable, or one without a positive intrinsic size, ImageView measures as
 * usual.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Height follows the layout; width follows the drawable's aspect ratio.
 */
public class ResizableHeightImageView extends ImageView {

	public ResizableHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// Height 300 with a 400 by 200 drawable gives width 600; the spec's mode is ignored,
			// so width is not capped by the parent.
			int width = (int) Math.ceil((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
			setMeasuredDimension(width, height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
