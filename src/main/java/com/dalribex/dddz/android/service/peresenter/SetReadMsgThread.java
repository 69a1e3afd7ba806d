/*
 * Marks messages of a given type as read for a token through UserService.setReadMsgSrivice on a
 * worker thread, then posts the SetReadMsgRes to the callback on the UI thread.
 * UserPresenter.setReadMsgPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.SetReadMsgRes;

/**
 * 设置已读
 */
class SetReadMsgThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String type;

    /**
     * Null if the call throws; the finally block still delivers it.
     */
    SetReadMsgRes setReadMsgRes = null;

    SetReadMsgThread(String token, String type, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.type = type;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            setReadMsgRes = UserService.setReadMsgSrivice(token, type);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(setReadMsgRes);
                    }
                }
            });
        }
    }
}
