/*
 * Tracks each gesture from ACTION_DOWN, remembering where it started and on which row. While the
 * finger moves, onInterceptTouchEvent takes any mostly horizontal move past the slop away from the
 * children. On release, onTouchEvent picks the open row from the direction. The open position is
 * the only swipe state, and showBackViews applies it to every visible row after each change and on
 * each layout.
 */
package com.priverix.cityshop.common.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.priverix.cityshop.R;

/**
 * A ListView whose rows can be swiped open: swiping a row to the left shows its back view (the
 * row's view with id swipe_back), swiping to the right hides it again. One row is open at a time,
 * and a tap on the open back view goes to the listener.
 */
public class SwipeListView extends ListView {
	private BaseSwipeListViewListener listener;
	/**
	 * The adapter position whose back view shows, or INVALID_POSITION when none does.
	 */
	private int opened = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX, downY;
	private final int slop;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void closeOpenedItems() {
		opened = INVALID_POSITION;
		showBackViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The start is also recorded here, because when a child handles the touch,
			// onTouchEvent may never see the DOWN.
			down(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getActionMasked() != MotionEvent.ACTION_CANCEL && isSwipe(ev)) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// A left swipe opens the touched row and closes any other. A right swipe closes
				// all rows, whichever row it started on.
				opened = ev.getX() < downX ? downPosition : INVALID_POSITION;
				showBackViews();
				// The list must not take the swipe for a tap on the row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
	}

	/** A mostly horizontal move past the touch slop that started on a row. */
	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return downPosition != INVALID_POSITION && dx > slop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are recycled, so every laid-out row gets the back view state of its position.
		showBackViews();
	}

	private void showBackViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View back = getChildAt(i).findViewById(R.id.swipe_back);
			if (back == null) {
				continue;
			}
			// Adding the child index to the first visible position gives the adapter position,
			// with header views counted.
			final int position = getFirstVisiblePosition() + i;
			back.setVisibility(position == opened ? VISIBLE : GONE);
			// The listener is set again on every pass, so a recycled back view reports its current
			// position.
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickBackView(position);
					}
				}
			});
		}
	}
}
