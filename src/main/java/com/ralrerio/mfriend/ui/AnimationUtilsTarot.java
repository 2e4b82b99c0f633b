/*
 * Runs a two-stage card move on a DoubleCardLayout. The card first drops vertically by data, then
 * slides to (x, y), and then flips to its second image. A static counter on MenuBoiBai2 counts the
 * finished cards. Below two it asks the INextCard callback for another card, and at exactly two it
 * calls IDataResult.finishShow. Only the two-argument constructor sets both callbacks that this
 * chain calls.
 */
package com.ralrerio.mfriend.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralrerio.mfriend.MenuBoiBai2;
import com.ralrerio.mfriend.object.IDataResult;
import com.ralrerio.mfriend.object.INextCard;

public class AnimationUtilsTarot {
	private IDataResult idata;
	private INextCard iNextCards;
	private final int V_SHOW = 1;
	private final int V_HIDE = -1;

	public AnimationUtilsTarot() {

	}

	public AnimationUtilsTarot(IDataResult idata) {
		this.idata = idata;
	}

	public AnimationUtilsTarot(IDataResult idata, INextCard inext) {
		this.idata = idata;
		this.iNextCards = inext;
	}

	/**
	 * Starts the first stage, a 500 ms move from 0 to data on the y axis. Fill-after keeps the
	 * view at that offset, so the second stage can start from there.
	 */
	public void ApplyAnimationTarot(final DoubleCardLayout v, final float x,
			final float y, final float data) {

		TranslateAnimation tranlate = new TranslateAnimation(0, 0, 0, data);
		tranlate.setFillAfter(true);
		tranlate.setDuration(500);
		tranlate.setInterpolator(new AccelerateDecelerateInterpolator());
		tranlate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The second stage starts at (0, data), where the first stage left the view, so
				// the card does not jump back before sliding to (x, y) over 1000 ms.
				TranslateAnimation tranlate2 = new TranslateAnimation(0, x,
						data, y);
				tranlate2.setFillAfter(true);
				tranlate2.setDuration(1000);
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
						// The counter is static, so it is shared by every instance and keeps
						// growing across calls; nothing here resets it.
						MenuBoiBai2.countCards += 1;
						v.getImg1().setVisibility(View.GONE);
						v.getImg2().setVisibility(View.VISIBLE);
						// For example, the first card ends with the count at 1, so another card is
						// requested. The second card ends at 2, so finishShow runs. Any count
						// above 2 does nothing.
						if (MenuBoiBai2.countCards < 2) {
							iNextCards.iNextCards();
						}
						else if (MenuBoiBai2.countCards == 2) {

							idata.finishShow();
						}
					}
				});
				v.startAnimation(tranlate2);

			}
		});
		v.startAnimation(tranlate);

	}

}
