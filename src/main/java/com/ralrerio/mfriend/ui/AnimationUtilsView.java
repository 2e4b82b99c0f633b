/*
 * Shuffles two stacked frames by moving them down by y and back up, switching which frame moves on
 * each pass. It calls INextCard when the pass count reaches the requested repeats plus one. When
 * isFax is true, each downward move ends by re-adding the two frames to the container with fr1
 * drawn above fr2. setFrame must run before ApplyAimation, because the animation callbacks use the
 * frames and the callback that it stores. The pass counter belongs to the instance and is only
 * ever increased.
 */
package com.ralrerio.mfriend.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ralrerio.mfriend.BaseActivity;
import com.ralrerio.mfriend.object.INextCard;

public class AnimationUtilsView {
	private FrameLayout frame;
	private FrameLayout fr1, fr2;
	private BaseActivity mActicity;
	private INextCard iNextCard;
	private int countRepeatAnimation = 0;
	private int repeatCount;

	/**
	 * One pass is added to the request. For example, countRepeat 3 gives repeatCount 4, so
	 * INextCard is called when the fourth pass ends.
	 */
	public AnimationUtilsView(int countRepeat) {
		this.repeatCount = countRepeat + 1;
	}

	/**
	 * Moves v down by y over 400 ms, then back up over 400 ms. Each return ends one pass and
	 * starts the next pass on one of the frames.
	 */
	public void ApplyAimation(final View v, final float x, final float y,
			final boolean isFax) {

		TranslateAnimation tranlate2 = new TranslateAnimation(0, 0, 0, y);
		tranlate2.setFillAfter(true);
		tranlate2.setDuration(400);
		tranlate2.setInterpolator(new AccelerateDecelerateInterpolator());
		tranlate2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Rebuilds the container's child order. fr2 goes at index 0 and fr1 at index 1,
				// and later children draw on top, so fr1 ends up in front.
				if (isFax) {
					frame.removeAllViews();
					frame.addView(fr2, 0);
					frame.addView(fr1, 1);
				}

				// The return starts from the offset y that fill-after held and ends at the
				// original position.
				TranslateAnimation tranlate = new TranslateAnimation(0, 0, y,
						0);
				tranlate.setFillAfter(true);

				tranlate.setInterpolator(new AccelerateDecelerateInterpolator());
				tranlate.setDuration(400);
				tranlate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The count after each pass chooses the frame: odd counts start fr2 and
						// even counts start fr1. For example, pass 1 ends at 1 and moves fr2, and
						// pass 2 ends at 2 and moves fr1.
						countRepeatAnimation += 1;
						// alternate between the two frames on each pass
						if (countRepeatAnimation % 2 == 0) {
							ApplyAimation(fr1, x, y, isFax);
						} else {
							ApplyAimation(fr2, x, y, isFax);
						}
						// This check runs after the next pass has been started. At the limit,
						// animations on v and on both frames are cleared and the next card is
						// requested.
						if (countRepeatAnimation == repeatCount) {
							v.clearAnimation();
							fr1.clearAnimation();
							fr2.clearAnimation();
							iNextCard.iNextCards();
						}
					}
				});

				v.startAnimation(tranlate);
			}
		});

		v.startAnimation(tranlate2);
	}

	public int getCountRepeatAnimation() {
		return countRepeatAnimation;
	}

	/**
	 * Stores the container, the two frames and the callback that the animation chain reads. Call
	 * it before ApplyAimation.
	 */
	public void setFrame(BaseActivity activity, INextCard next,
			FrameLayout frame, FrameLayout fr1, FrameLayout fr2) {
		this.frame = frame;
		this.fr1 = fr1;
		this.fr2 = fr2;
		this.mActicity = activity;
		this.iNextCard = next;
	}
}
