package com.ixbenex.datetime.wheelview;

/**
 * Wheel滚动监听器接口
 */
public interface OnWheelScrollListener {
	/**
	 * 回调跳动开始
	 * @param wheel 滑轮view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 回调跳动结束
	 * @param wheel 滑轮view
	 */
	void onScrollingFinished(WheelView wheel);
}
