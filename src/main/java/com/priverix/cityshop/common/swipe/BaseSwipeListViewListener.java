package com.priverix.cityshop.common.swipe;

/**
 * Receives what happens in a SwipeListView; override the callbacks that are needed.
 */
public class BaseSwipeListViewListener {

	/**
	 * The opened back view of the row at this adapter position was tapped.
	 */
	public void onClickBackView(int position) {
	}
}
