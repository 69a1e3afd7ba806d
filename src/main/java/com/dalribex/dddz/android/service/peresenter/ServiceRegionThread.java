/*
 * Loads the service-region list, which needs no input, through UserService on a worker thread and
 * posts the ServiceRegionRes to the callback on the UI thread.
 * UserPresenter.serviceRegionPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.ServiceRegionRes;

/**
 * 服务区域列表地址
 */
class ServiceRegionThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;

    /**
     * Stays null when the service call throws.
     */
    ServiceRegionRes serviceRegionRes = null;

    ServiceRegionThread(BasePresenter.ILoadDataUIRunnadle runnadle) {
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            serviceRegionRes = UserService.serviceRegionSrivice();
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(serviceRegionRes);
                    }
                }
            });
        }
    }
}
