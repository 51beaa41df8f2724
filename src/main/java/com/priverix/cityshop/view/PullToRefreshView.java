/*
 * A vertical container that places a hidden header label above and a hidden footer label below its
 * inflated children. onInterceptTouchEvent takes over a drag once it passes 80 pixels downward
 * with the inner list at its top, or upward with the list at its bottom. onTouchEvent then starts
 * the matching refresh on release. A single mRefreshing flag covers both directions, so only one
 * refresh or load runs at a time, and either complete method clears it.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a list: pulling down at the list's top asks the header listener to
 * refresh, pulling up at its bottom asks the footer listener for more. The listener ends each with
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL = 80;
	private TextView mHeader, mFooter;
	private float mDownY;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = label(context, "正在刷新...");
		// Created here but added only in onFinishInflate, once the XML children exist, so the
		// header can go before them and the footer after them.
		mFooter = label(context, "正在加载...");
	}

	private TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setVisibility(GONE);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 places the header above the first inflated child. The footer is appended last.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			// Until the drag passes the threshold, or while a refresh is running, this returns
			// false and events go on to the list so it scrolls normally.
			float dy = e.getY() - mDownY;
			// Returning true sends the rest of the gesture, including the release, to
			// onTouchEvent.
			return (dy > PULL && atTop()) || (dy < -PULL && atBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = e.getY() - mDownY;
			// Only the direction is checked here, because intercepting already required atTop or
			// atBottom. Example: pressing at y 300 and releasing at y 180 gives dy -120, past -80,
			// so the footer shows and the footer listener runs.
			if (dy > PULL && mOnHeaderRefreshListener != null) {
				mRefreshing = true;
				mHeader.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy < -PULL && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				mFooter.setVisibility(VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		}
		// Always returns true, so once this view owns a gesture it receives all of that gesture's
		// events.
		return true;
	}

	/**
	 * The first AbsListView child is the one tested for top and bottom. With no such child, atTop
	 * and atBottom both report true.
	 */
	private AbsListView list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AbsListView list = list();
		// The list counts as at its top when it is empty, or when position 0 is first visible and
		// its top edge is not above the list's top padding.
		return list == null || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		AbsListView list = list();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The list counts as at its bottom when the last item is visible and its bottom edge lies
		// within the list's height.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// Either complete method clears the shared flag, so both the header and the footer can
		// trigger again.
		mHeader.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooter.setVisibility(GONE);
	}
}
