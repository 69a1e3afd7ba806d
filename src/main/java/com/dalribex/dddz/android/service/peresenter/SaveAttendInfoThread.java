/*
 * Saves the attendant's name and sex for a token through UserService on a worker thread, then
 * posts the DataRes to the callback on the UI thread. UserPresenter.saveAttendInfoPresenter starts
 * it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.DataRes;

/**
 * 保存陪护信息接口
 */
class SaveAttendInfoThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String name;
    private final String sex;

    /**
     * Null if saveAttendInfoSrivice throws; the callback still fires with that null.
     */
    DataRes dataRes = null;

    SaveAttendInfoThread(String token, String name, String sex, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.name = name;
        this.sex = sex;

        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            dataRes = UserService.saveAttendInfoSrivice(token, name, sex);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(dataRes);
                    }
                }
            });
        }
    }
}
