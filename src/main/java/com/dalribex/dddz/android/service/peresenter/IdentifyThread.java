/*
 * Requests a verification code for a phone number through UserService on a worker thread and posts
 * the IdentifyRes to the callback on the UI thread. UserPresenter.identifyPresenter (two-argument
 * form) starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.IdentifyRes;

/**
 * 发送验证码
 */
class IdentifyThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String phone;

    IdentifyRes identifyRes = null;

    IdentifyThread(String phone, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.phone = phone;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            identifyRes = UserService.identifySrivice(phone);
        } finally {
            // run executes on the worker, so runInUI moves the callback onto the UI thread.
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(identifyRes);
                    }
                }
            });
        }
    }
}
