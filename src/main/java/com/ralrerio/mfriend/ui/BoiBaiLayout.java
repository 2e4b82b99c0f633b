/*
 * A FrameLayout that, from each of its three constructors, inflates layout_imageview and adds that
 * layout's layout_boicai_frame child directly to itself. getMframe returns that frame.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrerio.mfriend.R;

public class BoiBaiLayout extends FrameLayout {
	private FrameLayout mframe;

	public BoiBaiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BoiBaiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BoiBaiLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * The layout is inflated with a null parent, so its root is not attached anywhere. Only the
	 * inner frame found by id becomes a child of this view.
	 */
	private void init() {

		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.layout_imageview, null);
		mframe = (FrameLayout) view.findViewById(R.id.layout_boicai_frame);

		addView(mframe);

	}

	public FrameLayout getMframe() {
		return mframe;
	}

	/**
	 * Replacing the field does not change which view is a child; only init adds the frame.
	 */
	public void setMframe(FrameLayout mframe) {
		this.mframe = mframe;
	}

}
