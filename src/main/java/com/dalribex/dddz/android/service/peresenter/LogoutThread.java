/*
 * Logs the user out for a token through UserService on a worker thread and posts the LogoutRes to
 * the callback on the UI thread. UserPresenter.logoutPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.LogoutRes;

/**
 * 用户退出接口
 */
class LogoutThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;


    /**
     * Null when the service call throws, and onPostRun then receives null.
     */
    LogoutRes logoutRes = null;

    LogoutThread(String token, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            logoutRes = UserService.logoutSrivice(token);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(logoutRes);
                    }
                }
            });
        }
    }
}
