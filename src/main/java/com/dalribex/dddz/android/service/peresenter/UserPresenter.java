/*
 * Starts each user-related network request in this package. Every static method calls the optional
 * callback's onPreRun on the caller's thread, builds the matching Thread subclass and starts it.
 * That worker calls UserService and, in its finally block, posts onPostRun with the result (or
 * null) through runInUI. Each call creates a new thread that is never tracked or cancelled.
 */
package com.dalribex.dddz.android.service.peresenter;

import java.io.File;

/**
 * runInUI, which the worker threads call as UserPresenter.runInUI, is not declared here and comes
 * from BasePresenter.
 */
public class UserPresenter extends BasePresenter{

    // 发送验证码
    public static void identifyPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String phone) {

        // onPreRun runs synchronously before the thread starts, so it always comes before the
        // onPostRun posted by the worker; with a null callback both are skipped, but the request
        // still goes out.
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new IdentifyThread(phone, mLoadDataRunUI);
        // A fresh thread per call: two quick calls run two requests in parallel, and their
        // onPostRun calls arrive in whatever order the requests finish.
        thread.start();
    }

    // 发送验证码
    public static void identifyPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                         final String phone, final String authImgId, final String identifyCode) {

        // This overload differs from the one above only by also sending authImgId and
        // identifyCode; both deliver an IdentifyRes.
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new IdentifyWithCodeThread(phone, authImgId, identifyCode, mLoadDataRunUI);
        thread.start();
    }

    // 登陆接口
    public static void loginPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                      final String tel, final String identifyCode, final String os,
                                      final String devToken, final String osVersion, final String registrationId) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new LoginThread(tel, identifyCode, os, devToken, osVersion, registrationId, mLoadDataRunUI);
        thread.start();
    }

    // 反馈建议接口
    public static void feedbackPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                         final String token, final String fromName, final String comment,
                                         final String mobile) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new FeedbackThread(token, fromName, comment, mobile, mLoadDataRunUI);
        thread.start();
    }

    // 用户退出接口
    public static void logoutPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                       final String token) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new LogoutThread(token, mLoadDataRunUI);
        // The callback receives a LogoutRes, or null if the service call threw.
        thread.start();
    }

    // 检查app更新
    public static void updateVersionPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                              final String platform, final String appUsed, final String versionName) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new UpdateVersionThread(platform, appUsed, versionName, mLoadDataRunUI);
        thread.start();
    }



    // 登陆状态获取信息接口
    public static void loginInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new LoginInfoThread(token, mLoadDataRunUI);
        thread.start();
    }

    /**
     * 上传证件
     */
    public static void UploadIdCardPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                             final File file, final String token, final String urlStr) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new UploadIdCardThread(file, token, urlStr, mLoadDataRunUI);
        thread.start();

    }

    // 保存陪护信息接口
    public static void saveAttendInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                               final String token, final String name, final String sex) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new SaveAttendInfoThread(token, name, sex, mLoadDataRunUI);
        thread.start();
    }

    // 获取陪护信息接口
    public static void getAttendInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new GetAttendInfoThread(token, mLoadDataRunUI);
        // Result is an AttendantInfoRes, or null on failure.
        thread.start();
    }

    // 区域列表接口
    public static void regionCiytPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String regionId) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new RegionCityThread(regionId, mLoadDataRunUI);
        thread.start();
    }

    // 获取所属医院
    public static void hospitalPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String regionId) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new HospitalThread(regionId, mLoadDataRunUI);
        thread.start();
    }

    // 保存陪护人员信息
    public static void saveAttendantPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                              final String token, final String name, final String introduce,
                                              final String hasDocFn, final String hasPzFn, final String hasNursingworkerFn,
                                              final String hasHomenursingFn, final String hasFindmedicineFn,
                                              final String relaIdOfDoctor, final String relaIdOfPz,
                                              final String relaIdOfNursingWorker, final String relaIdOfMedicine) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new SaveAttendantThread(token, name, introduce, hasDocFn, hasPzFn, hasNursingworkerFn
                , hasHomenursingFn, hasFindmedicineFn, relaIdOfDoctor, relaIdOfPz, relaIdOfNursingWorker, relaIdOfMedicine, mLoadDataRunUI);
        thread.start();
    }

    // 设置已读
    public static void setReadMsgPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token,
                                           final String type) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new SetReadMsgThread(token, type, mLoadDataRunUI);
        thread.start();
    }

    // 版本说明
    public static void versionIntroPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String platform,
                                             final String token, final String appUsed) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new VersionIntroThread(platform, token, appUsed, mLoadDataRunUI);
        thread.start();
    }

    // 消息设置接口
    public static void settingMessagePresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String app) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new SettingMessageThread(token, app, mLoadDataRunUI);
        thread.start();
    }

    // 设置已读接口
    public static void msgReadPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String msgIds,
                                        final String type) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new MsgReadThread(token, msgIds, type, mLoadDataRunUI);
        thread.start();
    }

    // 服务区域列表地址
    public static void serviceRegionPresenter(final ILoadDataUIRunnadle mLoadDataRunUI) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new ServiceRegionThread(mLoadDataRunUI);
        // No request arguments; the callback gets a ServiceRegionRes.
        thread.start();
    }

    // 推送id绑定接口
    public static void RegistrationIdPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,
                                               final String token, final String registrationId) {

        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        // 子线程
        Thread thread = new RegistrationIdThread(token, registrationId, mLoadDataRunUI);
        thread.start();
    }
}
