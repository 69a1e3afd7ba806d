/*
 * Shows a feedback form and sends its text through UserPresenter.feedbackPresenter along with the
 * session token, name and mobile number. The submit button is enabled only while the text is
 * non-empty, and text longer than 250 characters is rejected with a toast before any request. A
 * waiting dialog covers the request and is closed when the result arrives. The result closes the
 * screen, sends the user to login, or shows the server message. Tapping the phone number offers a
 * call, and the back key asks for confirmation before closing.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.FeedBackRes;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;

public class FeedBackActivity extends BaseActivity {
    /**
     * 体验反馈
     */
    private EditText feedback_et;

    private Button submit_btn;
    private TextView tel_tv;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // Inflated without a parent; the view returned here becomes the screen content, and the
        // three widgets are bound from it.
        view = getLayoutInflater().inflate(R.layout.activity_feedback, null);
        feedback_et = (EditText) view.findViewById(R.id.feedback_et);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        tel_tv = (TextView) view.findViewById(R.id.tel_tv);

        tel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtil.commonTelDialog(FeedBackActivity.this, getString(R.string.tel_value), new CommonUtil.ConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.tel_value)));
                        startActivity(intent);
                    }
                },null);
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // length counts UTF-16 units: 250 characters are sent, 251 are rejected.
                if (feedback_et.getText().toString().length() > 250) {
                    Toast.makeText(mActivity, getString(R.string.view_person_feedback_error_value), Toast.LENGTH_SHORT).show();
                } else {

                    showWaittingDialog();

                    UserPresenter.feedbackPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                        @Override
                        public boolean onPreRun() {
                            return true;
                        }

                        @Override
                        public void onPostRun(Object... params) {
                            dissWaittingDialog();
                            // instanceof is also false for null: a failed request shows the
                            // connection message and the activity stays open.
                            if (params[0] instanceof FeedBackRes) {
                                FeedBackRes feedBackRes = (FeedBackRes) params[0];
                                if (feedBackRes != null) {
                                    // Only status 1 counts as success: the server message is shown
                                    // and the activity closes.
                                    if (feedBackRes.status == 1) {
                                        Toast.makeText(FeedBackActivity.this, feedBackRes.message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (feedBackRes.errCode == 2000 || feedBackRes.errCode == 1000) {
                                        SessionManager.getInstance(mActivity).saveToken("");
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(mActivity, feedBackRes.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                dispatchErrorNetWorkView();
                            }

                        }

                        @Override
                        public void onFailUI(Object... params) {

                        }
                    }, SessionManager.getInstance(FeedBackActivity.this).loadToken(), DataUtil.getInstance().getName(), feedback_et.getText().toString(),
                            DataUtil.getInstance().getMobile());
                }

            }
        });

        feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs after every edit, so deleting the last character disables submit again.
                if (s.length() > 0) {
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.feedback_value);
    }

    /**
     * 物理按键退出弹框
     */
    @Override
    protected void backKeyCallBack() {

        // finish runs only from the confirm listener; no cancel listener is passed, so cancelling
        // leaves the form open.
        CommonUtil.commonConfirmCancleDialog(FeedBackActivity.this,null,null,null, new CommonUtil.ConfirmListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },null);

    }
}
