/*
 * A frame layout that inflates a two-image card view and keeps references to its frame and both
 * images. When a card is set, the card's picture appears on the second image.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.obCards;

public class DoubleCardLayout extends FrameLayout {
	private FrameLayout mFrame;
	private ImageView img1 = null;
	private ImageView img2 = null;
	private obCards obCard;

	public DoubleCardLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		init();

	}

	public DoubleCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	public DoubleCardLayout(Context context) {
		super(context);
		init();

	}

	private void init() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then the frame found inside is added as this layout's child.
		View v = li.inflate(R.layout.layout_fild3d_view, null);
		mFrame = (FrameLayout) v.findViewById(R.id.layout_fil3d_frame);
		img1 = (ImageView) v.findViewById(R.id.fild3d_img_1);
		img2 = (ImageView) v.findViewById(R.id.fild3d_img_2);

		addView(mFrame);
	}

	public FrameLayout getmFrame() {
		return mFrame;
	}

	/**
	 * These setters only swap stored references; the view on screen is not changed.
	 */
	public void setmFrame(FrameLayout mFrame) {
		this.mFrame = mFrame;
	}

	public ImageView getImg1() {
		return img1;
	}

	public void setImg1(ImageView img1) {
		this.img1 = img1;
	}

	public ImageView getImg2() {
		return img2;
	}

	public void setImg2(ImageView img2) {
		this.img2 = img2;
	}

	public obCards getObCard() {
		return obCard;
	}

	public void setObCard(obCards obCard) {
		this.obCard = obCard;
		// A null card throws here, because the image is updated at once from the card.
		img2.setBackgroundResource(obCard.getIdRes());
	}

}
