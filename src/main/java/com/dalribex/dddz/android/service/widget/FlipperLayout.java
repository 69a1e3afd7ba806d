/*
 * Stacks two full-size children: child 0, the menu, stays at left 0, and child 1, the content,
 * slides sideways. open and close set mScreenState at once, then animate mContentLeft through a
 * Scroller that mScrollRunnable polls each animation frame. onLayout reuses mContentLeft, so a
 * relayout keeps the content where it is. The menu shows as soon as open is called but hides only
 * when a close has finished. Both calls need a second child.
 */
package com.dalribex.dddz.android.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单布局：第一个子视图是菜单(在下面，不动)，第二个是内容(在上面)。
 * open() 把内容滑向右边露出菜单，close() 滑回原处。
 */
public class FlipperLayout extends ViewGroup
{
	/** 内容滑动的时长 */
	private static final int DURATION = 300;
	private Scroller mScroller;
	/** 0 菜单关闭, 1 菜单打开 */
	private int mScreenState = 0;
	/** 内容视图当前的左边位置 */
	private int mContentLeft = 0;

	public FlipperLayout(Context context)
	{
		super(context);
		mScroller = new Scroller(context);
	}

	public FlipperLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int height = b - t;
		// A new size moves a resting content to the matching open or closed position.
		if (mScroller.isFinished() && getChildCount() > 0)
		{
			// mContentLeft is overwritten only when no slide is running, so a layout pass can't
			// snap the content away from a running animation.
			mContentLeft = mScreenState == 1 ? getOpenLeft(width) : 0;
			showMenu();
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			int left = i == 1 ? mContentLeft : 0;
			getChildAt(i).layout(left, 0, left + width, height);
		}
	}

	/** 打开时内容的左边位置：内容留五分之一的宽度在右边 */
	private int getOpenLeft(int width)
	{
		// For example, width 1000 gives 800, leaving the content's leftmost 200 pixels in view on
		// the right.
		return width - width / 5;
	}

	/**
	 * 打开菜单
	 */
	public void open()
	{
		mScreenState = 1;
		showMenu();
		// Before the first layout getWidth is 0, so the slide targets 0; onLayout then moves the
		// content to the open position because the state is already 1.
		scrollContentTo(getOpenLeft(getWidth()));
	}

	/**
	 * 关闭菜单
	 */
	public void close()
	{
		mScreenState = 0;
		scrollContentTo(0);
	}

	/**
	 * @return 0 关闭, 1 打开
	 */
	public int getScreenState()
	{
		return mScreenState;
	}

	private void scrollContentTo(int left)
	{
		mScroller.forceFinished(true);
		// The slide starts from the current left, so reversing midway carries on from there; for
		// example, closing at left 400 scrolls by -400.
		mScroller.startScroll(mContentLeft, 0, left - mContentLeft, 0, DURATION);
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	private final Runnable mScrollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mScroller.computeScrollOffset();
			int left = mScroller.getCurrX();
			// Moves the content by the change only, without a layout pass, and mContentLeft
			// follows so that onLayout places it the same way.
			getChildAt(1).offsetLeftAndRight(left - mContentLeft);
			mContentLeft = left;
			invalidate();
			if (!mScroller.isFinished())
				postOnAnimation(this);
			else
				showMenu();
		}
	};

	/**
	 * The menu is hidden while closed, so taps on the content never fall through to it.
	 */
	private void showMenu()
	{
		getChildAt(0).setVisibility(mScreenState == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 打开菜单的监听
	 */
	public interface OnOpenListener
	{
		void open();
	}

	/**
	 * 关闭菜单的监听
	 */
	public interface OnCloseListener
	{
		void onCloseView(String vtView, boolean isScroll);

		void onCloseView(String vtView, int position);
	}
}
