/*
 * Fetches the logged-in user's info for a token through UserService on a worker thread and posts
 * the LoginRes to the callback on the UI thread. UserPresenter.loginInfoPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.LoginRes;

/**
 *  登陆状态获取信息接口
 */
class LoginInfoThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;


    /**
     * Shares the LoginRes type with LoginThread; null when the call throws.
     */
    LoginRes loginRes = null;

    LoginInfoThread(String token, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            loginRes = UserService.loginInfoSrivice(token);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(loginRes);
                    }
                }
            });
        }
    }
}
