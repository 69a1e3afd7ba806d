/*
 * Loads the region list under a region id through UserService on a worker thread, then posts the
 * RegionCityRes to the callback on the UI thread. UserPresenter.regionCiytPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.RegionCityRes;

/**
 * 区域列表接口
 */
class RegionCityThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String regionId;

    /**
     * Null until the service returns, and it stays null when the call throws.
     */
    RegionCityRes regionCityRes = null;

    RegionCityThread(String regionId, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.regionId = regionId;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            regionCityRes = UserService.regionCiytSrivice(regionId);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(regionCityRes);
                    }
                }
            });
        }
    }
}
