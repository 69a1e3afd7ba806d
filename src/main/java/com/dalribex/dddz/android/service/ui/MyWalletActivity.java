/*
 * Shows the signed-in user's wallet: it loads wallet data with the stored session token and fills
 * in the bank card line, the balance and the text of the withdraw button. The activity passes
 * itself to the base class as an INetAsyncTask, and its start() method issues the wallet request.
 * The reply is kept in myWalletRes and name, which stay null until a load succeeds, so each click
 * handler checks them before use. The withdraw button either opens a password dialog that leads to
 * withdraPassword, or opens BankCardActivity when no card is bound. onResume repeats the load
 * while BankCardActivity.isUpload is set.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.MyWalletPresenter;
import com.dalribex.dddz.android.service.service.model.MyWalletData;
import com.dalribex.dddz.android.service.service.model.MyWalletRes;
import com.dalribex.dddz.android.service.service.model.WithdraRes;
import com.dalribex.dddz.android.service.util.CommonUtil;

public class MyWalletActivity extends BaseActivity implements INetAsyncTask
{

    private TextView bank_card_tv, money_tv;
    private Button withdra_btn;
    private View view, titleRigView;
    /**
     * Latest wallet reply, replaced by each load in start() and onResume(); it is also the data
     * handed on to WithdraInfoActivity after a successful withdrawal.
     */
    private MyWalletRes myWalletRes;
    /**
     * Holds this activity, so the anonymous listeners below can use it as the Intent and Toast
     * context.
     */
    private BaseActivity mContext;
    /**
     * Real name from the last loaded wallet data, passed as an extra to the password and bank card
     * screens; it is null until the first load.
     */
    private String name;
    /**
     * Not assigned anywhere in this class, so it keeps the default false, and isStop() then
     * returns true.
     */
    private boolean isStop;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Passes this activity, as the INetAsyncTask, to the base class; the start() method below
        // is where the wallet request is built.
        tryStartNetTack(this);
        mContext = this;
        // Inflated without a parent because setRightView attaches it to the title bar.
        titleRigView = getLayoutInflater()
                .inflate(R.layout.activity_head_right_sure_ser, null);
        setRightButtonEnabled(true);
        setRightView(titleRigView);
        TextView right_title_tv = (TextView) titleRigView
                .findViewById(R.id.right_title_tv);
        right_title_tv.setText(getString(R.string.view_person_forget_password_value));
        right_title_tv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The title-bar action only works once wallet data with a non-empty real name has
                // loaded; before that, a tap does nothing.
                if (myWalletRes != null && myWalletRes.data != null
                        && !TextUtils.isEmpty(myWalletRes.data.realName))
                {
                    Intent intent = new Intent(mContext, PassWordNewActivity.class);
                    intent.putExtra("my_password_name", name);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected View newContentView(Bundle savedInstanceState)
    {
        // Builds the content view and wires the withdraw button to the shared listener declared
        // below.
        view = getLayoutInflater().inflate(R.layout.activity_my_wallet, null);
        bank_card_tv = (TextView) view.findViewById(R.id.bank_card_tv);
        money_tv = (TextView) view.findViewById(R.id.money_tv);
        withdra_btn = (Button) view.findViewById(R.id.withdra_btn);
        withdra_btn.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    protected String getContentTitle()
    {
        return getString(R.string.view_main_left_wallet_value);
    }

    /**
     * Dispatches on view id; withdra_btn is the only id handled, and any other view falls through
     * to the empty default.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.withdra_btn:
                    // A non-empty bank field means a card is bound, so the user is asked for the
                    // withdrawal password and shown the balance; otherwise, including before the
                    // data loads, the tap opens BankCardActivity.
                    if (myWalletRes != null && myWalletRes.data != null
                            && !TextUtils.isEmpty(myWalletRes.data.bank))
                    {
                        CommonUtil.commonPasswordDialog(mContext, myWalletRes.data.balance,
                                new CommonUtil.ConfirmListener()
                                {

                                    // Left empty; the work happens in the result listener, which
                                    // receives the typed password as a string.
                                    @Override
                                    public void onClick(View v)
                                    {

                                    }
                                }, new CommonUtil.ConfirmResultListener()
                                {

                                    @Override
                                    public void onClick(String msg)
                                    {// 输入提现密码
                                        // The wait dialog opened here is closed at the start of
                                        // the reply callback in withdraPassword.
                                        showWaittingDialog();
                                        withdraPassword(msg);
                                    }
                                });
                    }
                    else
                    {
                        Intent intent = new Intent(mContext, BankCardActivity.class);
                        intent.putExtra("my_bank_card", name);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Sends the withdrawal password with the stored session token. On success it opens the
     * withdrawal details with the loaded wallet data and closes this screen. The listed error
     * codes get a toast, a dialog leading to the password screen, or a logout.
     */
    public void withdraPassword(String password)
    {
        BasePresenter.ILoadDataUIRunnadle mIDataUIRunnable = new BasePresenter.ILoadDataUIRunnadle()
        {

            @Override
            public void onPostRun(Object... params)
            {
                // Dismissed first, so the wait dialog closes whatever the reply is, including one
                // that is not a WithdraRes.
                dissWaittingDialog();
                if (params[0] instanceof WithdraRes)
                {
                    WithdraRes withdraRes = (WithdraRes) params[0];
                    if (withdraRes != null)
                    {
                        // Status 1 means success: the wallet data loaded earlier is forwarded and
                        // this screen closes. Any other status is handled only through the error
                        // codes below, and unlisted codes get no feedback.
                        if (withdraRes.status == 1)
                        {
                            Intent intent = new Intent(mContext, WithdraInfoActivity.class);
                            intent.putExtra("my_wallet_activity", myWalletRes.data);
                            startActivity(intent);
                            finish();
                        }
                        else if (withdraRes.errCode == 10010)
                        {
                            // Error 10010 only shows the server message; the user stays on this
                            // screen and can try again.
                            Toast.makeText(mContext, withdraRes.message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else if (withdraRes.errCode == 10009)
                        {
                            // Error 10009 shows the server message in a confirm dialog whose
                            // confirm action opens the password screen with the stored name; the
                            // cancel action is null.
                            CommonUtil.commonConfirmCancleDialog(mContext, withdraRes.message,
                                    getString(R.string.password_str_title_value), null,
                                    new CommonUtil.ConfirmListener()
                                    {

                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent = new Intent(mContext,
                                                    PassWordNewActivity.class);
                                            intent.putExtra("my_password_name", name);
                                            startActivity(intent);
                                        }
                                    }, null);
                        }
                        else if (withdraRes.errCode == 2000 || withdraRes.errCode == 1000)
                        {
                            // Codes 2000 and 1000 log the user out: the stored token is
                            // overwritten with an empty string and the login screen opens, while
                            // this activity is not finished.
                            Toast.makeText(mActivity, withdraRes.message, Toast.LENGTH_SHORT)
                                    .show();
                            SessionManager.getInstance(mActivity).saveToken("");
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... ent)
            {

            }

            @Override
            public boolean onPreRun()
            {
                return true;
            }
        };
        // Sends the password together with the token read from SessionManager at the time of the
        // call.
        MyWalletPresenter.withdraPresenter(mIDataUIRunnable,
                SessionManager.getInstance(this).loadToken(), password);
    }

    @Override
    public boolean isNeedReStart()
    {
        return false;
    }

    @Override
    public boolean isStop()
    {
        // Returns the inverse of the field, so with the field left false this always reports true.
        return !this.isStop;
    }

    @Override
    public void start()
    {
        // The loading view shown here is hidden at the start of the callback, before the reply
        // type is checked.
        showLoadingView();
        BasePresenter.ILoadDataUIRunnadle mIDataUIRunnable = new BasePresenter.ILoadDataUIRunnadle()
        {

            @Override
            public void onPostRun(Object... params)
            {
                hideLoadAndRetryView();
                // A reply that is not a MyWalletRes opens the login screen and closes the wallet.
                if (params[0] instanceof MyWalletRes)
                {
                    myWalletRes = (MyWalletRes) params[0];
                    if (myWalletRes != null && myWalletRes.data != null)
                    {
                        // Status "1" and "3" take the same path: they open PersonFirstActivity,
                        // show the same error toast, then finish and return before any view is
                        // filled. Status "2" only shows a toast and then falls through to fill the
                        // views.
                        if (!TextUtils.isEmpty(myWalletRes.data.status))
                        {
                            if (myWalletRes.data.status.equals("1"))
                            {
                                Intent intent = new Intent(mContext, PersonFirstActivity.class);
                                startActivity(intent);
                                Toast.makeText(mContext,
                                        getString(R.string.view_person_error_one_value), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                                return;
                            }
                            else if (myWalletRes.data.status.equals("2"))
                            {
                                Toast.makeText(mContext,
                                        getString(R.string.view_person_error_two_value), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            else if (myWalletRes.data.status.equals("3"))
                            {
                                Intent intent = new Intent(mContext, PersonFirstActivity.class);
                                startActivity(intent);
                                Toast.makeText(mContext,
                                        getString(R.string.view_person_error_one_value), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                                return;
                            }
                        }
                        // Codes 2000 and 1000 clear the token and open login, but the method does
                        // not return, so the views below are still filled from the same data.
                        if (myWalletRes.errCode == 2000 || myWalletRes.errCode == 1000)
                        {
                            Toast.makeText(mActivity, myWalletRes.message, Toast.LENGTH_SHORT)
                                    .show();
                            SessionManager.getInstance(mActivity).saveToken("");
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                        }
                        MyWalletData myWalletData = myWalletRes.data;
                        // Stored for the title-bar action and the click handlers, which pass it on
                        // as an Intent extra.
                        name = myWalletData.realName;
                        // With a bound card, the card line is formatted from the bank name and
                        // last four digits, and the button reads as withdraw. Without one, only
                        // the button text changes, so the card line keeps its layout text.
                        if (!TextUtils.isEmpty(myWalletData.bank))
                        {
                            bank_card_tv.setText(getString(R.string.view_person_my_wallet_bank_value,
                                    myWalletData.bank, myWalletData.last4Num));
                            withdra_btn.setText(getString(R.string.view_person_withdra_value));
                        }
                        else
                        {
                            withdra_btn.setText(getString(R.string.view_person_my_wallet_bank_str_two_value));
                        }
                        // The balance is shown in both cases.
                        money_tv.setText(getString(R.string.view_person_my_wallet_money_value,
                                myWalletData.balance));
                    }
                }
                else
                {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailUI(Object... ent)
            {

            }

            @Override
            public boolean onPreRun()
            {
                return false;
            }
        };
        MyWalletPresenter.myWalletPresenter(mIDataUIRunnable,
                SessionManager.getInstance(this).loadToken());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // reload the wallet after a bank card has been added
        if (BankCardActivity.isUpload)
        {
            showLoadingView();
            BasePresenter.ILoadDataUIRunnadle mIDataUIRunnable = new BasePresenter.ILoadDataUIRunnadle()
            {

                @Override
                public void onPostRun(Object... params)
                {
                    // The reload refreshes the fields and views only; unlike start(), it does not
                    // check status or error codes and does not redirect on an unexpected reply
                    // type.
                    hideLoadAndRetryView();
                    if (params[0] instanceof MyWalletRes)
                    {
                        myWalletRes = (MyWalletRes) params[0];
                        if (myWalletRes != null && myWalletRes.data != null)
                        {
                            MyWalletData myWalletData = myWalletRes.data;
                            name = myWalletData.realName;
                            if (!TextUtils.isEmpty(myWalletData.bank))
                            {
                                bank_card_tv.setText(getString(R.string.view_person_my_wallet_bank_value,
                                        myWalletData.bank, myWalletData.last4Num));
                                withdra_btn.setText(getString(R.string.view_person_withdra_value));
                            }
                            else
                            {
                                withdra_btn.setText(getString(R.string.view_person_my_wallet_bank_str_two_value));
                            }
                            money_tv.setText(getString(R.string.view_person_my_wallet_money_value,
                                    myWalletData.balance));
                        }
                    }
                }

                @Override
                public void onFailUI(Object... ent)
                {

                }

                @Override
                public boolean onPreRun()
                {
                    return false;
                }
            };
            // Uses the same presenter call and token source as start(), so both loads replace
            // myWalletRes and name in the same way.
            MyWalletPresenter.myWalletPresenter(mIDataUIRunnable,
                    SessionManager.getInstance(this).loadToken());
        }
    }

}
