/*
 * Checks for an app update by sending platform, appUsed and versionName through UserService on a
 * worker thread, then posts the UpdateVersionRes to the callback on the UI thread.
 * UserPresenter.updateVersionPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.UpdateVersionRes;

/**
 * 检查app更新
 */
class UpdateVersionThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String platform;
    private final String appUsed;
    private final String versionName;

    /**
     * Null when the service call throws, so the callback must handle a null result.
     */
    UpdateVersionRes updateVersionRes = null;

    /**
     * The three strings are taken by position in the same order UserService.updateVersionSrivice
     * expects them.
     */
    UpdateVersionThread(String platform, String appUsed, String versionName, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.platform = platform;
        this.appUsed = appUsed;
        this.versionName = versionName;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            updateVersionRes = UserService.updateVersionSrivice(platform, appUsed, versionName);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(updateVersionRes);
                    }
                }
            });
        }
    }
}
