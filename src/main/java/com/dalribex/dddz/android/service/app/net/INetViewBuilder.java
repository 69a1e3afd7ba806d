/*
 * Builds the views a load controller switches between: error, loading and hidden.
 */
package com.dalribex.dddz.android.service.app.net;

public interface INetViewBuilder {
    void onErrorNetWorkView();
    void onShowLoadingView();
    void onHideLoadAndRetryView(int loadViewType);
}
