/*
 * Sends a feedback entry (token, sender name, comment and mobile number) through
 * UserService.feedbackSrivice on a worker thread, then hands the FeedBackRes to the caller's
 * callback on the UI thread. UserPresenter.feedbackPresenter builds and starts it after calling
 * onPreRun.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.FeedBackRes;

/**
 *  反馈建议接口
 */
class FeedbackThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String fromName;
    private final String comment;
    private final String mobile;

    /**
     * Written on the worker thread and read when the UI runnable runs; if the service call throws
     * it stays null, and onPostRun receives null.
     */
    FeedBackRes feedBackRes = null;

    FeedbackThread(String token, String fromName, String comment, String mobile, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.fromName = fromName;
        this.comment = comment;
        this.mobile = mobile;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            feedBackRes = UserService.feedbackSrivice(token, fromName, comment, mobile);
        } finally {
            // The finally block queues the callback even when the service call throws; the
            // exception then still leaves run after the post is queued.
            UserPresenter.runInUI(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDataRunUI != null) {
                        mLoadDataRunUI.onPostRun(feedBackRes);
                    }
                }
            });
        }
    }
}
