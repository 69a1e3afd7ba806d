/*
 * Requests a verification code the same way as IdentifyThread, but also sends authImgId and
 * identifyCode through the three-argument UserService.identifySrivice. The IdentifyRes is posted
 * to the callback on the UI thread. UserPresenter's four-argument identifyPresenter starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.IdentifyRes;

/**
 * 发送验证码
 */
class IdentifyWithCodeThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String phone;
    private final String authImgId;
    private final String identifyCode;

    /**
     * Same result type as IdentifyThread, so one callback can handle both forms; null if the
     * service call throws.
     */
    IdentifyRes identifyRes = null;

    IdentifyWithCodeThread(String phone, String authImgId, String identifyCode,
                           BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.phone = phone;
        this.authImgId = authImgId;
        this.identifyCode = identifyCode;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            identifyRes = UserService.identifySrivice(phone, authImgId, identifyCode);
        } finally {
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
