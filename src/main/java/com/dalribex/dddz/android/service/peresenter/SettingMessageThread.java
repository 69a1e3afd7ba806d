/*
 * Sends the message setting for a token and an app value through UserService on a worker thread,
 * then posts the SettingMessageRes to the callback on the UI thread.
 * UserPresenter.settingMessagePresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.SettingMessageRes;

/**
 * 消息设置接口
 */
class SettingMessageThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String app;

    /**
     * Written on the worker and read when the UI runnable runs; null on an exception.
     */
    SettingMessageRes settingMessageRes = null;

    SettingMessageThread(String token, String app, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.app = app;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            settingMessageRes = UserService.settingMessageSrivice(token, app);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(settingMessageRes);
                    }
                }
            });
        }
    }
}
