/*
 * Draws a vertical picker that keeps a few item views from its adapter and shifts them so the
 * current item sits in the centre band. Touch events drag the content through doScroll, which
 * turns every whole row passed into a change of currentItem and keeps the remainder in
 * scrollingOffset. On release, a Scroller either flings, with scrollRunnable stepping it once per
 * frame, or justify snaps to the nearest row. buildItems keeps the views around currentItem in
 * itemsLayout, a LinearLayout never attached to the window, which this view measures, lays out and
 * draws itself.
 */
package com.dalribex.dddz.android.service.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalribex.dddz.android.service.wheel.widget.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：显示适配器的若干项，当前项在中间的横条里。
 * 可拖动和快速滑动，停下时对准一项。
 */
public class WheelView extends View {
	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 对准一项的滚动时长 */
	private static final int JUSTIFY_DURATION = 300;
	private static final int BG_COLOR = 0xFFFFFFFF;
	private static final int CENTER_COLOR = 0xFFF2F2F2;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Height of one row, taken from the first item view; every row is assumed to be this tall. It
	 * stays 0 until items exist, and touch handling waits for a nonzero value.
	 */
	private int itemHeight = 0;
	/** 内容相对于当前项居中位置的偏移，正值向下 */
	private int scrollingOffset = 0;
	/**
	 * True from the first move of a gesture until finishScrolling. A tap without movement never
	 * sets it, so its release neither flings nor snaps.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Tells scrollRunnable whether the finished scroll was a snap, which ends scrolling, or a
	 * fling, which still needs a snap.
	 */
	private boolean isJustifying;

	/** 当前项附近各项的视图，第一个是 firstItem 项 */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the first child of itemsLayout; child i shows item firstItem + i.
	 */
	private int firstItem;
	/**
	 * Views removed from itemsLayout, handed back to the adapter as cachedView so it can reuse
	 * them instead of building new ones.
	 */
	private LinkedList<View> recycledItems = new LinkedList<View>();

	private Scroller scroller;
	/**
	 * Scroller Y at the previous frame; each frame scrolls by the difference. It is reset to 0
	 * before every fling or snap, since both start from Y 0.
	 */
	private int lastScrollY;
	private int lastTouchY;
	private VelocityTracker velocityTracker;
	private Paint paint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The views of the old adapter are dropped; the new adapter makes its own.
		itemsLayout.removeAllViews();
		recycledItems.clear();
		stopScroller();
		scrollingOffset = 0;
		// Clamps the old position into the new adapter's range; an empty adapter gives 0.
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		buildItems();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置可见项数
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		// The count sets how many neighbours buildItems keeps and the measured height, hence the
		// new layout request.
		buildItems();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves straight to the item, ending any scroll. A new value calls the changing listeners.
	 */
	public void setCurrentItem(int index) {
		stopScroller();
		scrollingOffset = 0;
		// changeCurrentItem clamps the index to the adapter's range, so an index out of range
		// selects the first or last item.
		changeCurrentItem(index);
		// Also ends a scroll in progress for the scrolling listeners.
		finishScrolling();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		// With no adapter or no items nothing changes, no listener is called and nothing is
		// redrawn.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// Listeners run only on a real change, and after buildItems, so they see the views for the
		// new position.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/**
	 * Keeps views for the items from visibleItems/2+1 above to visibleItems/2+1 below the current
	 * one. Views of items still in range stay, the others are recycled.
	 */
	private void buildItems() {
		if (viewAdapter == null) {
			return;
		}
		// Keeps one item beyond half the visible count on each side so that a row being scrolled
		// in is already drawn: with 5 visible items and item 5 current, items 2 to 8 are kept.
		int half = visibleItems / 2 + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + half);
		int oldLast = firstItem + itemsLayout.getChildCount() - 1;
		// When the new range shares no item with the kept views, all of them go back to the pool;
		// otherwise only the ends that fell out are recycled. With no children yet, oldLast is
		// firstItem - 1 and this branch takes over firstItem.
		if (first > oldLast || last < firstItem) {
			while (itemsLayout.getChildCount() > 0) {
				recycleItem(0);
			}
			firstItem = first;
		} else {
			for (; firstItem < first; firstItem++) {
				recycleItem(0);
			}
			for (; oldLast > last; oldLast--) {
				recycleItem(itemsLayout.getChildCount() - 1);
			}
		}
		// Position 0 prepends, so the items above are added nearest first while firstItem moves
		// up; -1 below appends.
		for (; firstItem > first; firstItem--) {
			addItem(firstItem - 1, 0);
		}
		for (int i = firstItem + itemsLayout.getChildCount(); i <= last; i++) {
			addItem(i, -1);
		}
		// Measured again because the children changed; getWidth() is 0 before the first layout.
		layoutItems(getWidth());
	}

	private void addItem(int index, int position) {
		// poll returns null when the pool is empty, and the adapter then builds a new view.
		View view = viewAdapter.getItem(index, recycledItems.poll(), itemsLayout);
		itemsLayout.addView(view, position, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void recycleItem(int position) {
		recycledItems.add(itemsLayout.getChildAt(position));
		itemsLayout.removeViewAt(position);
	}

	/**
	 * The items are not attached to the window, so they are measured and laid out here. A width
	 * of 0 lets them take their own width.
	 */
	private void layoutItems(int width) {
		// The height is unspecified so the layout takes the full height of all its rows, even
		// beyond the wheel's own height.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		layoutItems(exact ? MeasureSpec.getSize(widthMeasureSpec) : 0);
		// The wanted height is visibleItems rows: 5 rows of 40 pixels ask for 200.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutItems(right - left);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Top of the centre band; with a height of 200 and rows of 40 it is 80.
		int centerTop = (height - itemHeight) / 2;
		// 背景和中间的选中横条
		paint.setColor(BG_COLOR);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setColor(CENTER_COLOR);
		canvas.drawRect(0, centerTop, width, centerTop + itemHeight, paint);
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		// The current item is child currentItem - firstItem, that many rows down the layout, so
		// this shift puts it on the band, moved by scrollingOffset. With firstItem 1 and
		// currentItem 5 the shift is 80 - 160 = -80, and child 4, at 160, is drawn at 80.
		canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		paint.setColor(LINE_COLOR);
		canvas.drawRect(0, centerTop, width, centerTop + 2, paint);
		canvas.drawRect(0, centerTop + itemHeight - 2, width, centerTop + itemHeight, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, even when disabled or empty, so the gesture is not passed on.
		if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a running fling; the drag then carries on from there.
			lastTouchY = y;
			// Stopping also clears isJustifying, so a running snap ends, and the release starts a
			// new one because isScrollingPerformed is still true.
			stopScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			if (y != lastTouchY) {
				startScrolling();
				doScroll(y - lastTouchY);
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second. The tracker is recycled and dropped at the end of
			// each gesture, and a new one is obtained on the next event.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrollingPerformed) {
				if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					lastScrollY = 0;
					// The Y bounds are practically unlimited; doScroll stops the fling at the
					// first and last items.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(scrollRunnable);
				} else {
					justify();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the content by delta pixels. Each whole row passed makes the next item current; the
	 * first and last items stop at the centre.
	 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates towards 0, so less than one row stays in the offset either
		// way. With rows of 40, item 5 current and an offset of 90, item becomes 3 and the offset
		// 10; a positive offset moves to earlier items.
		int item = Math.max(0, Math.min(currentItem - scrollingOffset / itemHeight, count - 1));
		scrollingOffset -= (currentItem - item) * itemHeight;
		// At either end the content cannot pass the centre, so the offset is zeroed and any fling
		// is ended. scrollRunnable then finds the scroller finished and snaps.
		if (item == 0 && scrollingOffset > 0 || item == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(item);
		invalidate();
	}

	/**
	 * Scrolls to the nearest item: more than half a row off the centre goes on to the next one.
	 */
	private void justify() {
		int distance = -scrollingOffset;
		// More than half a row down, the snap goes on to the previous item: with rows of 40 and an
		// offset of 25 the distance is 15, which doScroll turns into one item earlier with offset
		// 0. An offset of 15 scrolls back by -15. No snap passes the first or last item.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
			distance = -itemHeight - scrollingOffset;
		}
		// Already aligned, so scrolling ends at once without an animation.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postOnAnimation(scrollRunnable);
	}

	/** 每帧执行一步快速滑动或对准 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances the scroller to the current time; getCurrY then returns the position since
			// the start.
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!isJustifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void stopScroller() {
		// removeCallbacks also drops a frame already posted, so no step runs after a stop.
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		isJustifying = false;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			// Runs once per gesture, on its first move.
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// Listeners recolour the items, which are not attached, so the wheel redraws them.
		invalidate();
	}
}
