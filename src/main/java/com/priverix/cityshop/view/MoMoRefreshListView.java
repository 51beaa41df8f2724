/*
 * Three flags control the list. mRefreshing blocks a second pull refresh until onRefreshComplete.
 * mLoading blocks a second more-request until isloadingdone. mHaveMore decides whether the footer
 * shows and whether it responds at all. A footer tap, or a scroll that stops with the last row in
 * view, both go through more().
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header (row 0: pull down at the top to refresh) and a "more" footer
 * (tap it, or scroll to it, to load the next page). The owner says whether there is more with
 * ishaveMore / isnoMore and ends a load with isloadingdone / onRefreshComplete.
 */
public class MoMoRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The minimum downward drag, in pixels, between press and release that counts as a pull.
	 */
	private static final int PULL = 80;
	private TextView mHeader, mFooter;
	private boolean mHaveMore, mLoading, mRefreshing;
	private float mDownY;
	private OnRefreshListener mOnRefreshListener;
	private OnMoreListener mOnMoreListener;

	public MoMoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = label(context);
		mFooter = label(context);
		// Header and footer are added as non-selectable rows, so they never give item clicks. Both
		// start GONE.
		addHeaderView(mHeader, null, false);
		addFooterView(mFooter, null, false);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				more();
			}
		});
		setOnScrollListener(this);
		// Starts with no further pages, so the footer stays hidden until the owner calls
		// ishaveMore.
		isnoMore();
	}

	private TextView label(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setVisibility(GONE);
		return view;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnMoreListener {
		public void onMore();
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnMoreListener(OnMoreListener l) {
		mOnMoreListener = l;
	}

	private void more() {
		// The tap path and the scroll path both arrive here. mLoading stops them from requesting
		// the same page twice.
		if (mHaveMore && !mLoading && mOnMoreListener != null) {
			mLoading = true;
			mFooter.setText("加载中...");
			mOnMoreListener.onMore();
		}
	}

	public void ishaveMore() {
		mHaveMore = true;
		mFooter.setText("更多");
		mFooter.setVisibility(VISIBLE);
	}

	/**
	 * mLoading is left as it is, so a load still running must still be ended with isloadingdone
	 * before another more-request can start.
	 */
	public void isnoMore() {
		mHaveMore = false;
		mFooter.setVisibility(GONE);
	}

	/** The page asked for by onMore has arrived (or failed). */
	public void isloadingdone() {
		mLoading = false;
		// With no more pages the footer is hidden, so its text is left alone.
		if (mHaveMore) {
			mFooter.setText("更多");
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP && !mRefreshing && e.getY() - mDownY > PULL
				&& getFirstVisiblePosition() == 0 && mOnRefreshListener != null) {
			// Example: pressing at y 100 and releasing at y 200 with row 0 visible gives 100 > 80,
			// so the header shows and onRefresh runs. Releasing at y 170 moves only 70 and does
			// nothing.
			mRefreshing = true;
			mHeader.setText("正在刷新...");
			mHeader.setVisibility(VISIBLE);
			mOnRefreshListener.onRefresh();
		}
		// The event still reaches ListView, so the same drag also scrolls the list as usual.
		return super.onTouchEvent(e);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this checks whether the footer's
		// position is the last visible one. more() then requires mHaveMore before doing anything.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			more();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
