/*
 * Sets a view's visibility, handing the show step to AnimationController when anim is true; hiding
 * uses GONE, so the hidden view also gives up its layout space.
 */
package com.dalribex.dddz.android.service.anim;

import android.view.View;

/**
 * Shows and hides the load/retry overlay of the screens and panels.
 */
public class ViewAnimDecorator {

    /**
     * With anim the view fades in through AnimationController; otherwise it shows at once.
     */
    public static void showView(View view, boolean anim) {
        if (anim) {
            AnimationController.showView(view.getContext(), view);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding has no animated form; it takes effect at once.
     */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
