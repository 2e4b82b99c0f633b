/*
 * An image view that, when it has a drawable, measures itself to the given height while keeping
 * the drawable's aspect ratio. It shrinks to the width from the DisplayMetrics set through
 * setMetric when the result would be wider than that.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ResizableFullImageView extends ImageView {
	private DisplayMetrics metrics;
	public ResizableFullImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableFullImageView(Context context) {
		super(context);
	}

	/**
	 * Must be called before the first measure with a drawable set, since onMeasure reads
	 * widthPixels from it without a null check.
	 */
	public void setMetric(DisplayMetrics metrics){
		this.metrics = metrics;
	}
	
	public ResizableFullImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d= getDrawable();

		if(d!=null){
			// fit the height and keep the drawable's aspect ratio; clamp to screen width if too wide
			int height= MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) Math.ceil((float)height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
			// Example: height 800 and a 400x200 drawable give width 1600. With widthPixels 1080
			// that is too wide, so width becomes 1080 and height becomes ceil(1080*200/400) = 540.
			if(width<= metrics.widthPixels){
				setMeasuredDimension(width, height);	
			} else {
				width= MeasureSpec.getSize(metrics.widthPixels);
				height = (int) Math.ceil((float)width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
				setMeasuredDimension(width, height);	
			}

		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
