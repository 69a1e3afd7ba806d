package com.dalribex.dddz.android.service.wheel.widget;

/**
 * 监听滚轮的滚动。
 * 滚动开始和结束时分别回调 {@link #onScrollingStarted(WheelView)}/{@link #onScrollingFinished(WheelView)}
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
