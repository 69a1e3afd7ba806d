/*
 * Fetches the attendant info for a token through UserService on a worker thread and posts the
 * AttendantInfoRes to the callback on the UI thread. UserPresenter.getAttendInfoPresenter starts
 * it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.AttendantInfoRes;

/**
 * 获取陪护信息接口
 */
class GetAttendInfoThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;

    /**
     * Stays null until the service returns; on an exception the finally block still posts, and
     * onPostRun gets null.
     */
    AttendantInfoRes attendantInfoRes = null;

    GetAttendInfoThread(String token, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            attendantInfoRes = UserService.getAttendInfoSrivice(token);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(attendantInfoRes);
                    }
                }
            });
        }
    }
}
