package com.dalribex.dddz.android.service.wheel.widget;

/**
 * 滚轮ID更改监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 每当当前项目更改时的回调方法。
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
