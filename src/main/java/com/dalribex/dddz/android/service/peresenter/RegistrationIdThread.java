/*
 * Binds a push registration id to the token through UserService on a worker thread. It posts the
 * ErrorRes result to the callback on the UI thread. UserPresenter.RegistrationIdPresenter starts
 * it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.ErrorRes;

/**
 * 推送ID绑定接口
 */
class RegistrationIdThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String registrationId;

    /**
     * The result type here is ErrorRes rather than a dedicated response; null when the call
     * throws.
     */
    ErrorRes errorRes = null;

    RegistrationIdThread(String token, String registrationId, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.registrationId = registrationId;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            errorRes = UserService.RegistrationIdSrivice(token, registrationId);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(errorRes);
                    }
                }
            });
        }
    }
}
