package com.ixbenex.datetime.wheelview;

public interface OnWheelChangedListener {
	
	/**
	 * 滑轮改变监听器
	 * @param wheel 滑轮view
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
