/*
 * Lets the user set a new password after confirming with an SMS code. The send button asks the
 * server for a code for the mobile held in DataUtil and starts a 60-second countdown on a pool
 * thread. That thread posts ticks to mHandler, which rewrites the button text on the main thread,
 * and the isClick flag blocks new requests until the countdown ends. The next button checks that a
 * code was typed, then opens two password dialogs in turn and calls setPassword() only when both
 * entries match. onDestroy() sets isStop, which ends the countdown loop.
 */
package com.dalribex.dddz.android.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.MyWalletPresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.IdentifyRes;
import com.dalribex.dddz.android.service.service.model.SetPasswordRes;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.Utils;

public class PassWordNewActivity extends BaseActivity {

    /** 视图 */
    private View view;
    /** 手机号码 */
    private TextView number_tv;
    /** 发送验证码 */
    private Button send_btn;
    /** 下一步 */
    private Button next_btn;
    /** 验证码 */
    private EditText cer_et;
    /** 程序停止 */
    private boolean isStop;
    /** 是否点击开关 */
    private boolean isClick;
    /** 倒计时消息 */
    private final int TIME_CONTINUE = 0;
    /**
     * Message code sent once, when the countdown reaches zero.
     */
    private final int TIME_END = 1;
    /**
     * Start value of the countdown loop, copied from timeSize on each send.
     */
    private int timeLength;
    /**
     * Countdown length in seconds; each loop step sleeps 1000 ms.
     */
    private final int timeSize = 60;
    /** 获取验证码倒计时时间 */
    private int iTime;
    /** 设置密码 */
    private String password;

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // The views are looked up here, so fields such as number_tv can only be used after this
        // method has run.
        view = this.getLayoutInflater().inflate(R.layout.activity_password_new, null);
        number_tv = (TextView) view.findViewById(R.id.number_tv);
        send_btn = (Button) view.findViewById(R.id.send_btn);
        next_btn = (Button) view.findViewById(R.id.next_btn);
        cer_et = (EditText) view.findViewById(R.id.cer_et);
        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is ignored while a countdown runs (isClick true) or when no mobile is
                // stored; an invalid mobile only shows an error toast.
                if (!isClick && !Utils.isEmpty(DataUtil.getInstance().getMobile())) {
                    if (Utils.getInstance().isMobileNO(DataUtil.getInstance().getMobile())) {
                        UserPresenter.identifyPresenter(new BasePresenter.ILoadDataUIRunnadle() {

                            @Override
                            public void onPostRun(Object... params) {
                                if (!(params[0] instanceof IdentifyRes)) {
                                    return;
                                }
                                IdentifyRes res = (IdentifyRes) params[0];
                                if (res != null) {
                                    Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailUI(Object... params) {

                            }

                            @Override
                            public boolean onPreRun() {
                                return true;
                            }
                        }, DataUtil.getInstance().getMobile());
                        // The countdown starts as soon as the request is queued, without waiting
                        // for its reply, so the button stays locked for the full time whatever the
                        // reply is.
                        isClick = true;
                        iTime = timeSize;
                        timeLength = timeSize;
                        NormalThreadPool.getInstance().addTask(new Runnable() {

                            @Override
                            public void run() {
                                // Trace for 60: the first tick shows 60, and iTime drops by one
                                // after each one-second sleep, so the ticks show 60, 59, ... 1.
                                // After the last sleep iTime is 0, isClick is cleared and TIME_END
                                // restores the button text. iTime and isClick are written on this
                                // pool thread and read on the main thread.
                                for (int i = timeLength; i > 0 && !isStop; i--) {
                                    try {
                                        Message msg = new Message();
                                        msg.what = TIME_CONTINUE;
                                        mHandler.sendMessage(msg);
                                        Thread.sleep(1000);
                                        iTime = (i - 1);
                                        if (i == 1) {
                                            isClick = false;
                                            msg = mHandler.obtainMessage();
                                            msg.what = TIME_END;
                                            mHandler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, getString(R.string.dialog_mobile_error_value), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the trimmed code has to be non-empty here; setPassword() sends the
                // untrimmed text.
                if (Utils.isEmpty(cer_et.getText().toString().trim())) {
                    Toast.makeText(mActivity, getString(R.string.view_person_withdra_password_error_value_one_value),
                            Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtil.commonSetPasswordDialog(PassWordNewActivity.this,
                            getString(R.string.dialog_set_password_value), new CommonUtil.ConfirmListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }, new CommonUtil.ConfirmResultListener() {

                                @Override
                                public void onClick(String content) {
                                    // The first entry is kept in the password field so the second
                                    // dialog's callback can compare against it.
                                    password = content;
                                    CommonUtil.commonSetPasswordDialog(PassWordNewActivity.this,
                                            getString(R.string.dialog_set_password_one_value), new CommonUtil.ConfirmListener() {

                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }, new CommonUtil.ConfirmResultListener() {

                                                @Override
                                                public void onClick(String confirmPassword) {
                                                    // Only matching entries go on to setPassword(). A
                                                    // mismatch shows a toast and ends the flow, so the
                                                    // user must press next again.
                                                    if (password.equals(confirmPassword)) {
                                                        setPassword();
                                                    } else {
                                                        Toast.makeText(PassWordNewActivity.this,
                                                                getString(R.string.view_person_bank_card_error_password_value),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
        });
        return view;
    }

    /**
     * 设置密码
     */
    public void setPassword() {
        // Sends the token, the password from the dialogs and the typed code; the waiting dialog is
        // dismissed first when a reply reaches onPostRun().
        showWaittingDialog();
        MyWalletPresenter.setPasswordPresenter(new BasePresenter.ILoadDataUIRunnadle() {

            @Override
            public void onPostRun(Object... params) {
                dissWaittingDialog();
                if (params[0] instanceof SetPasswordRes) {
                    SetPasswordRes res = (SetPasswordRes) params[0];
                    if (res != null) {
                        // Status 1 closes the screen. Codes 2000 or 1000 clear the token and open
                        // login, and other errors show res.message. A reply of any other type is
                        // ignored.
                        if (res.status == 1) {
                            PassWordNewActivity.this.finish();
                        } else {
                            if (res.errCode == 2000 || res.errCode == 1000) {
                                SessionManager.getInstance(mActivity).saveToken("");
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                PassWordNewActivity.this.startActivity(intent);
                            } else {
                                Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }

            @Override
            public boolean onPreRun() {
                return true;
            }
        }, SessionManager.getInstance(this).loadToken(), password, cer_et.getText().toString());
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the activity, so tick
     * messages from the pool thread are handled there. TIME_CONTINUE shows the seconds left from
     * iTime, and TIME_END puts back the request text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case TIME_CONTINUE:
                send_btn.setText(iTime + "''" + getString(R.string.view_login_get_value));
                break;
            case TIME_END:
                send_btn.setText(getString(R.string.view_login_get_code_value));
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_withdra_password_value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Masks digits 4 to 7, e.g. "13812345678" becomes "138****5678". A mobile shorter than 7
        // characters, or none, is not shown. number_tv must already have been assigned by
        // newContentView.
        if (DataUtil.getInstance().getMobile() != null && DataUtil.getInstance().getMobile().length() >= 7) {
            number_tv.setText(DataUtil.getInstance().getMobile().substring(0, 3) + "****"
                    + DataUtil.getInstance().getMobile().substring(7, DataUtil.getInstance().getMobile().length()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown loop checks isStop before each tick, so the pool thread exits after at
        // most its current one-second sleep.
        isStop = true;
    }
}
