/*
 * Fetches the version notes for a platform, token and appUsed through UserService on a worker
 * thread, then posts the VersionIntroRes to the callback on the UI thread.
 * UserPresenter.versionIntroPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.VersionIntroRes;

/**
 * 版本说明
 */
class VersionIntroThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String platform;
    private final String token;
    private final String appUsed;

    /**
     * Null if the service call throws; the finally block still posts it to onPostRun.
     */
    VersionIntroRes versionIntroRes = null;

    /**
     * The constructor order is platform, token, appUsed, and run passes them to
     * versionIntroSrivice in that same order.
     */
    VersionIntroThread(String platform, String token, String appUsed, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.platform = platform;
        this.token = token;
        this.appUsed = appUsed;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            versionIntroRes = UserService.versionIntroSrivice(platform, token, appUsed);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(versionIntroRes);
                    }
                }
            });
        }
    }
}
