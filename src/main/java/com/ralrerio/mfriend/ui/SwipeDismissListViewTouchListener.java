/*
 * onTouch follows one gesture through fields: ACTION_DOWN picks the row under the finger if
 * canDismiss allows it and starts a VelocityTracker, ACTION_MOVE decides whether the gesture is a
 * sideways swipe and drags the row, and ACTION_UP or ACTION_CANCEL either animates the row away or
 * back and resets those fields. Each row that slides away goes to performDismiss, which adds it to
 * three parallel pending lists and shrinks its height. mDismissAnimationRefCount counts rows still
 * animating, so onDismiss fires once for a whole batch.
 */
package com.ralrerio.mfriend.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swipe a ListView row sideways past half the list width (or fling it) to dismiss it. Rows
 * slide out, collapse, and once every running dismissal has ended the positions are reported in
 * descending order.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	private ListView mListView;
	private DismissCallbacks mCallbacks;
	/**
	 * Touch slop is the distance the finger must move sideways before a swipe starts.
	 */
	private int mSlop, mMinFlingVelocity, mMaxFlingVelocity;
	private long mAnimationTime;

	private float mDownX, mDownY;
	private boolean mSwiping;
	private View mDownView;
	private int mDownPosition;
	private VelocityTracker mVelocityTracker;
	/**
	 * Raised when a slide-out starts and lowered when a collapse ends; the batch is reported when
	 * it reaches 0.
	 */
	private int mDismissAnimationRefCount = 0;
	/**
	 * Same index in all three lists refers to the same dismissed row.
	 */
	private List<Integer> mPendingPositions = new ArrayList<Integer>();
	private List<View> mPendingViews = new ArrayList<View>();
	private List<Integer> mPendingHeights = new ArrayList<Integer>();

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only fast flings count without the half-width
		// drag.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownView = null;
			Rect rect = new Rect();
			// Finds the visible row under the touch point by its hit rectangle.
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View child = mListView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					mDownPosition = mListView.getPositionForView(child);
					// Rows that cannot be dismissed leave mDownView null, so the rest of the
					// gesture is ignored.
					if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition))
						mDownView = child;
					break;
				}
			}
			if (mDownView != null) {
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
			}
			// Returns false so the ListView still sees the down event for scrolling and clicks.
			return false;

		case MotionEvent.ACTION_MOVE:
			// No tracker means ACTION_DOWN found no dismissable row.
			if (mVelocityTracker == null)
				break;
			mVelocityTracker.addMovement(ev);
			float dx = ev.getRawX() - mDownX;
			// A swipe starts once horizontal travel passes the slop and vertical travel is under
			// half of it: 40 px across with 15 px down qualifies, 40 across with 25 down does not.
			if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(ev.getRawY() - mDownY) < Math.abs(dx) / 2) {
				mSwiping = true;
				// Stops parents taking the gesture and sends the list a cancel so it drops its
				// pressed state and scrolling.
				mListView.requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(dx);
				// Alpha fades over half the list width: a quarter-width drag gives 0.5, a
				// half-width drag or more gives 0.
				mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(dx) / mListView.getWidth()));
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mVelocityTracker == null)
				break;
			if (mSwiping) {
				float deltaX = ev.getRawX() - mDownX;
				boolean dismiss = false;
				// A cancel never dismisses; the row always animates back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					float vy = Math.abs(mVelocityTracker.getYVelocity());
					// Dismisses after a drag past half the width, or on a fling within the
					// velocity range that is more horizontal than vertical and goes the same way
					// as the drag.
					dismiss = Math.abs(deltaX) > mListView.getWidth() / 2
							|| (Math.abs(vx) >= mMinFlingVelocity && Math.abs(vx) <= mMaxFlingVelocity
									&& vy < Math.abs(vx) && (vx < 0) == (deltaX < 0));
				}
				// Copied to finals because the fields are cleared below before the animation ends.
				final View downView = mDownView;
				final int position = mDownPosition;
				if (dismiss) {
					mDismissAnimationRefCount++;
					// Slides the row a full list width off on the side it was dragged towards,
					// then collapses it.
					downView.animate().translationX(deltaX < 0 ? -mListView.getWidth() : mListView.getWidth())
							.alpha(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									performDismiss(downView, position);
								}
							});
				} else {
					downView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
				}
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDownView = null;
			mSwiping = false;
			break;
		}
		return false;
	}

	/**
	 * The row's layout height is saved before the collapse so it can be restored afterwards.
	 */
	private void performDismiss(final View dismissView, int position) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		mPendingPositions.add(position);
		mPendingViews.add(dismissView);
		mPendingHeights.add(lp.height);

		// Height runs down to 1 pixel over the same short duration as the slide.
		ValueAnimator animator = ValueAnimator.ofInt(dismissView.getHeight(), 1).setDuration(mAnimationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Waits until every row still animating has finished, so one callback covers them
				// all.
				if (--mDismissAnimationRefCount > 0)
					return;
				// Positions go largest first, so 2 and 5 become [5, 2]; removing them in that
				// order leaves the smaller index unchanged.
				Collections.sort(mPendingPositions, Collections.reverseOrder());
				int[] positions = new int[mPendingPositions.size()];
				for (int i = 0; i < positions.length; i++)
					positions[i] = mPendingPositions.get(i);
				mCallbacks.onDismiss(mListView, positions);
				// After the callback, each collected view gets its height, alpha and offset back,
				// since the list can show it again for another item.
				for (int i = 0; i < mPendingViews.size(); i++) {
					View v = mPendingViews.get(i);
					ViewGroup.LayoutParams vlp = v.getLayoutParams();
					vlp.height = mPendingHeights.get(i);
					v.setAlpha(1f);
					v.setTranslationX(0);
					v.setLayoutParams(vlp);
				}
				// Emptied so the next batch starts fresh.
				mPendingPositions.clear();
				mPendingViews.clear();
				mPendingHeights.clear();
			}
		});
		animator.start();
	}
}
