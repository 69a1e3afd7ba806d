package com.dalribex.dddz.android.service.wheel.widget;

/**
 * 滚轮ID点击监听器
 */
public interface OnWheelClickedListener {
	/**
	 * 每当项目在滚轮上被点击时的回调方法。
	 * @param wheel 滚轮
	 * @param index the index in wheel view item which has been clicked
	 */
	void onItemClicked(WheelView wheel, int index);
}
