/*
 * Marks messages as read through UserService.msgReadSrivice, passing the token, the msgIds string
 * and a type, on a worker thread. The MsgReadRes is then posted to the callback on the UI thread.
 * UserPresenter.msgReadPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.MsgReadRes;

/**
 * 设置已读接口
 */
class MsgReadThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String msgIds;
    private final String type;

    /**
     * Written by the worker and read inside the posted runnable; null if the call throws.
     */
    MsgReadRes msgReadRes = null;

    MsgReadThread(String token, String msgIds, String type, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.msgIds = msgIds;
        this.type = type;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            msgReadRes = UserService.msgReadSrivice(token, msgIds, type);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(msgReadRes);
                    }
                }
            });
        }
    }
}
