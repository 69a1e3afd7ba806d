/*
 * Loads the hospital list for a region id through UserService on a worker thread, then posts the
 * HospitalRes to the callback on the UI thread. UserPresenter.hospitalPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.HospitalRes;

/**
 * 获取所属医院
 */
class HospitalThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String regionId;

    HospitalRes hospitalRes = null;

    HospitalThread(String regionId, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.regionId = regionId;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            hospitalRes = UserService.HospitalSrivice(regionId);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    // The callback is optional; with null the request still runs and its result is
                    // dropped.
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(hospitalRes);
                    }
                }
            });
        }
    }
}
