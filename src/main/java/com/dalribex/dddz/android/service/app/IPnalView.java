/*
 * Declares a lifecycle pair: onCreate for setup and onDestroy for teardown.
 */
package com.dalribex.dddz.android.service.app;

public interface IPnalView {
    void onCreate();
    void onDestroy();
}
