/*
 * Contract for a title bar with a text or custom title and left and right buttons, each with text,
 * image and enabled state.
 */
package com.dalribex.dddz.android.service.app;

import android.view.View;

public interface ITitleBar {

    /**
     * These ids are hash codes of fixed strings, so they are the same on every run.
     */
    public final static int MENU_ITEM_ID_LEFT_BUTTON  = "MENU_ITEM_ID_LEFT_BUTTON".hashCode();
    public final static int MENU_ITEM_ID_RIGHT_BUTTON = "MENU_ITEM_ID_RIGHT_BUTTON".hashCode();

    void resetTitleBar();

    void setTitleContent(String title);
    void setTitleView(View customView);


    void setLeftButton(String title,int img);

    void setLeftButtonEnabled(boolean enabled);


    void setRightButton(String title,int img);

    void setRightButtonEnabled(boolean enabled);

}
