/*
 * Uploads an ID document file with a token to urlStr through UserService on a worker thread and
 * posts the Boolean outcome to the callback on the UI thread. UserPresenter.UploadIdCardPresenter
 * starts it.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;

import java.io.File;

/**
 *  上传证件接口
 */
class UploadIdCardThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final File file;
    private final String token;
    private final String urlStr;

    /**
     * A boxed Boolean with no initial value: it is null, not false, when uploadIdCardSrivice
     * throws, so the callback sees three possible values.
     */
    Boolean isUpload;

    UploadIdCardThread(File file, String token, String urlStr, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.file = file;
        this.token = token;
        this.urlStr = urlStr;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            isUpload = UserService.uploadIdCardSrivice(file, token, urlStr);
        } finally {
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(isUpload);
                    }
                }
            });
        }
    }
}
