/*
 * Saves an attendant's profile through UserService.saveAttendantSrivice on a worker thread: the
 * token, name and introduction, five hasXxxFn values and four relaIdOfXxx values. The DataRes is
 * then posted to the callback on the UI thread. UserPresenter.saveAttendantPresenter passes all
 * twelve strings in the same order as this constructor.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.DataRes;

/**
 * 保存陪护人员信息
 */
class SaveAttendantThread extends Thread {

    private final BasePresenter.ILoadDataUIRunnadle mLoadDataRunUI;
    private final String token;
    private final String name;
    private final String introduce;
    private final String hasDocFn;
    private final String hasPzFn;
    private final String hasNursingworkerFn;
    private final String hasHomenursingFn;
    private final String hasFindmedicineFn;
    private final String relaIdOfDoctor;
    private final String relaIdOfPz;
    private final String relaIdOfNursingWorker;
    private final String relaIdOfMedicine;

    /**
     * Null if the service call throws, and onPostRun then receives null.
     */
    DataRes dataRes = null;

    /**
     * Twelve String parameters are matched by position only, so a swapped pair compiles and
     * silently stores values in the wrong fields; the order here, and the order in run, must match
     * the presenter and saveAttendantSrivice.
     */
    SaveAttendantThread(String token, String name, String introduce, String hasDocFn, String hasPzFn, String hasNursingworkerFn,
                        String hasHomenursingFn, String hasFindmedicineFn, String relaIdOfDoctor, String relaIdOfPz, String relaIdOfNursingWorker,
                        String relaIdOfMedicine, BasePresenter.ILoadDataUIRunnadle runnadle) {
        this.token = token;
        this.name = name;
        this.introduce = introduce;
        this.hasDocFn = hasDocFn;
        this.hasPzFn = hasPzFn;
        this.hasNursingworkerFn = hasNursingworkerFn;
        this.hasHomenursingFn = hasHomenursingFn;
        this.hasFindmedicineFn = hasFindmedicineFn;
        this.relaIdOfDoctor = relaIdOfDoctor;
        this.relaIdOfPz = relaIdOfPz;
        this.relaIdOfNursingWorker = relaIdOfNursingWorker;
        this.relaIdOfMedicine = relaIdOfMedicine;
        mLoadDataRunUI = runnadle;
    }

    @Override
    public void run() {
        try {
            // Forwards the fields in exactly the constructor order; reordering either list without
            // the other shifts every later value.
            dataRes = UserService.saveAttendantSrivice(token, name, introduce, hasDocFn, hasPzFn, hasNursingworkerFn,
                    hasHomenursingFn, hasFindmedicineFn, relaIdOfDoctor, relaIdOfPz, relaIdOfNursingWorker, relaIdOfMedicine);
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
