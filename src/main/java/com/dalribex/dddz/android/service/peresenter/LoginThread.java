/*
 * Logs in with phone, verification code and device details (os, devToken, osVersion,
 * registrationId) through UserService on a worker thread, then posts the LoginRes to the callback
 * on the UI thread. UserPresenter.loginPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.LoginRes;

/**
 *  登陆接口
 */
class LoginThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String tel;
    private final String identifyCode;
    private final String os;
    private final String devToken;
    private final String osVersion;
    private final String registrationId;

    /**
     * Null if loginSrivice throws; the finally block still delivers it to onPostRun.
     */
    LoginRes loginRes = null;

    /**
     * All six values are strings taken by position, so swapping two arguments compiles and sends
     * them to the wrong fields; the order must match UserService.loginSrivice.
     */
    LoginThread(String tel, String identifyCode, String os, String devToken, String osVersion, String registrationId,
                BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.tel = tel;
        this.identifyCode = identifyCode;
        this.os = os;
        this.devToken = devToken;
        this.osVersion = osVersion;
        this.registrationId = registrationId;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            loginRes = UserService.loginSrivice(tel, identifyCode, os, devToken, osVersion, registrationId);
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
