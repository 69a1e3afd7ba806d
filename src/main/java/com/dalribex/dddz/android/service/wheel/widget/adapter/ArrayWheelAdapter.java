/*
 * Supplies a WheelView with one single-line, centred TextView per array element. Views are reused
 * through getEmptyItem, which clears a cached TextView or builds a new one. Every view it builds
 * is kept in itemViews, which the four list getters return so a screen can recolour them.
 */
package com.dalribex.dddz.android.service.wheel.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 数组轮适配器：每项是显示 items[i].toString() 的TextView。
 * 建立的TextView都记录下来，页面按文字给它们改颜色。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/** 未选中项的文字颜色 */
	private static final int TEXT_COLOR = 0xFF585858;
	private Context context;
	private T[] items;
	private ArrayList<View> itemViews = new ArrayList<View>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// items must not be null; its length is the wheel's item count.
		return items.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView textView = (TextView) getEmptyItem(cachedView, parent);
		textView.setText(items[index].toString());
		return textView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// A cached view comes from the wheel's recycle pool and is already in itemViews, so it is
		// reused without being added again.
		if (cachedView instanceof TextView) {
			((TextView) cachedView).setText("");
			return cachedView;
		}
		TextView textView = new TextView(context);
		// 8 dp converted to pixels for the screen's density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// The list only grows, with one entry for each new view built.
		itemViews.add(textView);
		return textView;
	}

	/** 以下四个都返回本适配器建立的全部项视图 */
	public ArrayList<View> getProvinceListView() {
		return itemViews;
	}

	public ArrayList<View> getCityListView() {
		return itemViews;
	}

	public ArrayList<View> getAddressListView() {
		return itemViews;
	}

	public ArrayList<View> getRegionListView() {
		return itemViews;
	}

	/** 数组不会改变，所以没有需要通知的观察者 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
