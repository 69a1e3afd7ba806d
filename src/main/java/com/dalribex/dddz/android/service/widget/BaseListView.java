/*
 * Only the height spec is replaced, so the width the parent gives passes through unchanged and
 * ListView sets its height to the sum of its rows, up to the cap.
 */
package com.dalribex.dddz.android.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，用在可滚动的页面(ScrollView)里。
 */
public class BaseListView extends ListView
{
	public BaseListView(Context context)
	{
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shifting right by two keeps the size inside the low 30 bits, because MeasureSpec packs the
	 * mode into the top two bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a very large size makes the list as tall as all its rows, so the outer
		// ScrollView does the scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
