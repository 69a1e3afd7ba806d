/*
 * Keeps one lazily created instance that shows a single panel at a time in a FrameLayout;
 * setmContainer must be called before showWindow or removeView.
 */
package com.dalribex.dddz.android.service.ui.manager;

import android.widget.FrameLayout;

import com.dalribex.dddz.android.service.ui.BasePanelView;

public class BasePanelManager {
	private static BasePanelManager instance;

	public static BasePanelManager getInstance() {
		if (instance == null) {
			instance = new BasePanelManager();
		}
		return instance;
	}

	private FrameLayout mContainer;

	public FrameLayout getmContainer() {
		return mContainer;
	}

	public void setmContainer(FrameLayout mContainer) {
		this.mContainer = mContainer;
	}

	public void showWindow(BasePanelView panelView) {
		// Clearing first leaves the passed panel as the container's only child.
		mContainer.removeAllViews();
		mContainer.addView(panelView);
	}

	public void removeView() {
		mContainer.removeAllViews();
	}

}
