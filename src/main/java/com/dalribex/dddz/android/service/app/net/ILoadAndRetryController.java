/*
 * Contract for a controller that starts network tasks and switches between loading and retry
 * views; the constants name the view showing, with GONE meaning none.
 */
package com.dalribex.dddz.android.service.app.net;

public interface ILoadAndRetryController {
    int LOAD_VIEW_TYPE_GONE = -1;
    int LOAD_VIEW_TYPE_LOADING = 0;
    int LOAD_VIEW_TYPE_RETRY = 1;
    int LOAD_VIEW_TYPE_SETTING_NET = 2;
    boolean tryStartNetTack(INetAsyncTask task);
    void showLoadingView();
    void hideLoadAndRetryView();
    void dispatchNetworkChange(boolean isWIFI);
    void dispatchErrorNetWorkView();
}
