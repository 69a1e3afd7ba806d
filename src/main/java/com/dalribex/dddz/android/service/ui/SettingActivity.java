/*
 * Settings screen. It shows the installed version, raises one badge for unread system messages and
 * another when the server has a newer version, and sends each row tap to a detail screen, the
 * store page, the update dialog, or login/logout. onCreate reads views that only newContentView
 * assigns, so it relies on super.onCreate having built the content view first. A receiver is
 * registered in onCreate and removed in onDestroy. It listens for PUSH_SETTING_MESSAGE, which
 * SettingMessageActivity sends once every message is read, and refreshes the message badge. The
 * logout button label comes from the stored session token, in both onCreate and onResume.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.LogUtils;
import com.dalribex.dddz.android.service.util.UpdateManager;
import com.dalribex.dddz.android.service.util.Utils;

/**
 * 系统设置界面
 *
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Broadcast action the receiver below listens on. SettingMessageActivity sends the same
     * constant after clearing the unread state, so both sides stay tied to this one string.
     */
    public static String PUSH_SETTING_MESSAGE = "push_setting_message";

    /**
     * Set true in onCreate and false in onDestroy. Because it is static, it reflects the most
     * recent of those calls across all instances of this screen.
     */
    public static boolean isSetting = false;

    private View view;

    private LinearLayout setting_version_intro_ll;

    private Button btn_logout;//退出

    private ImageView new_intro_img;

    private LinearLayout setting_version_protocl_ll;//使用协议

    private LinearLayout setting_version_str_ll;//给个好评

    private LinearLayout setting_version_ll;//版本更新

    private TextView setting_version_tv;//版本号

    private LinearLayout setting_message_ll;//系统消息

    private ImageView new_img;

    /**
     * Handler created on the thread that builds the activity; the update runnable is posted to it
     * from the update dialog's confirm callback.
     */
    private Handler handlerUpdate = new Handler();

    /**
     * Created and registered once in onCreate, then unregistered and nulled in onDestroy. The null
     * check before creation prevents a second registration while one is held.
     */
    private BroadcastReceiver mBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSetting = true;
        // The version text is the installed app's version, formatted into a string resource.
        setting_version_tv.setText(getString(R.string.view_person_setting_version_str_value, Utils.getInstance().GetVersion(this)));

        // Either source can turn the message badge on: a push type of exactly "3", or "3" among
        // the unread message types. SettingMessageActivity removes that same "3" once all messages
        // are read. Neither check hides the badge here.
        if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType()) && DataUtil.getInstance().getPushType().equals("3")){
            new_img.setVisibility(View.VISIBLE);
        }
        if(null!=DataUtil.getInstance().getUnreadMsgType() && DataUtil.getInstance().getUnreadMsgType().contains("3")){
            new_img.setVisibility(View.VISIBLE);
        }

        // Numeric comparison part by part, so "1.10.0" counts as newer than "1.9.0".
        if(Utils.getInstance().compareVersion(DataUtil.getInstance().getVersionName(), Utils.getInstance().GetVersion(this))>0){
            // Shown only when the server's version is strictly greater than the installed one; an
            // equal or older server version leaves the view as laid out.
            new_intro_img.setVisibility(View.VISIBLE);
        }

        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An empty push type leaves the badge unchanged; otherwise only "3" keeps it
                    // visible. SettingMessageActivity sets the type to "0" before broadcasting, so
                    // that path leads to INVISIBLE.
                    if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType())){
                        if (DataUtil.getInstance().getPushType().equals("3")) {
                            new_img.setVisibility(View.VISIBLE);
                        }else{
                            new_img.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Relays the change on a second action so another screen can refresh its own
                    // marker. It is sent even when the push type is empty.
                    sendBroadcast(new Intent("my_left_point_id_value"));
                }
            };
            registerReceiver(mBroadcastReceiver,new IntentFilter(PUSH_SETTING_MESSAGE));
        }

        // A null or empty token counts as logged out, so the same button acts as login or logout.
        // onResume repeats this so a login done on LoginActivity is reflected.
        String token = SessionManager.getInstance(this).loadToken();

        if (TextUtils.isEmpty(token)) {
            btn_logout.setText(getResources().getString(R.string.view_login_value));
        }else{
            btn_logout.setText(getResources().getString(R.string.view_person_logout_value));
        }

    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {

        // Inflated without a parent. Every clickable row shares the single listener ol, which
        // branches on the view id.
        view = getLayoutInflater().inflate(R.layout.activity_setting, null);
        setting_version_intro_ll = (LinearLayout) view.findViewById(R.id.setting_version_intro_ll);
        setting_version_protocl_ll = (LinearLayout) view.findViewById(R.id.setting_version_protocl_ll);
        setting_version_str_ll = (LinearLayout) view.findViewById(R.id.setting_version_str_ll);
        setting_message_ll = (LinearLayout) view.findViewById(R.id.setting_message_ll);
        setting_version_ll = (LinearLayout) view.findViewById(R.id.setting_version_ll);
        setting_version_tv = (TextView) view.findViewById(R.id.setting_version_tv);
        new_img = (ImageView) view.findViewById(R.id.new_img);
        new_intro_img = (ImageView) view.findViewById(R.id.new_intro_img);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);

        setting_version_intro_ll.setOnClickListener(ol);
        setting_version_protocl_ll.setOnClickListener(ol);
        setting_version_str_ll.setOnClickListener(ol);
        setting_message_ll.setOnClickListener(ol);
        btn_logout.setOnClickListener(ol);
        setting_version_ll.setOnClickListener(ol);
        return view;
    }

    /**
     * Dispatches by view id; a view matching no branch is ignored.
     */
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.setting_version_intro_ll) {//版本介绍
                Intent intent_intro = new Intent(SettingActivity.this, SettingVersionIntroActivity.class);
                startActivity(intent_intro);
            } else if (v.getId() == R.id.setting_version_ll) {//版本更新
                // With no version name from the server the tap does nothing: no dialog and no
                // toast.
                if (!TextUtils.isEmpty(DataUtil.getInstance().getVersionName())) {
                    // Same numeric comparison as in onCreate.
                    if (Utils.getInstance().compareVersion(DataUtil.getInstance().getVersionName(), Utils.getInstance().GetVersion(SettingActivity.this)) > 0) {
                        // Confirming posts an UpdateManager to handlerUpdate, but only when a
                        // download URL is stored; with an empty URL the confirm button does
                        // nothing.
                        CommonUtil.commonUpdateDialog(SettingActivity.this, DataUtil.getInstance().getVersionName(),
                                DataUtil.getInstance().getVersionContent(), new CommonUtil.ConfirmListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(DataUtil.getInstance().getDownUrl())) {
                                            handlerUpdate.post(new UpdateManager(SettingActivity.this, DataUtil.getInstance().getVersionContent(),
                                                    DataUtil.getInstance().getDownUrl(), true));
                                        }
                                    }
                                });

                    }else if(!Utils.isFastDoubleClick()){
                        // Reached when the installed version is equal or newer. isFastDoubleClick
                        // keeps rapid repeated taps from stacking toasts.
                        Toast.makeText(mActivity, getString(R.string.dialog_update_new_value), Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (v.getId() == R.id.setting_version_protocl_ll) {//使用协议
                Intent intent_pro = new Intent(SettingActivity.this, ProtocolActivity.class);
                intent_pro.putExtra("protocol_value", getString(R.string.view_person_user_protocol_value));
                startActivity(intent_pro);
            } else if (v.getId() == R.id.setting_version_str_ll) {//给个好评
                // Opens this app's own store listing, built from its package name through the
                // market scheme. FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent_str = new Intent(Intent.ACTION_VIEW, uri);
                intent_str.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_str);
            } else if (v.getId() == R.id.setting_message_ll) {
                Intent intent = new Intent(SettingActivity.this, SettingMessageActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_logout) {

                // The token is read again at tap time rather than cached, so a login completed
                // since onResume is honoured.
                String token = SessionManager.getInstance(SettingActivity.this).loadToken();

                if (TextUtils.isEmpty(token)) {
                    LogUtils.d(TAG, "login() token is null");
                    Intent intent_login = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent_login);
                } else {
                    // Logout needs confirmation. The logout request runs only from the confirm
                    // callback and sends the token read at that moment.
                    CommonUtil.commonConfirmCancleDialog(SettingActivity.this, getString(R.string.view_person_logout_title_value),
                            getString(R.string.ok_value), null, new CommonUtil.ConfirmListener() {
                                @Override
                                public void onClick(View v) {
                                    UserPresenter.logoutPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                                        @Override
                                        public boolean onPreRun() {
                                            return true;
                                        }

                                        @Override
                                        public void onPostRun(Object... params) {
                                            // Runs only after a successful logout. It notifies
                                            // other screens, then stores an empty token, which
                                            // every isEmpty check here treats as logged out.
                                            // Finally it clears cached data and closes this
                                            // screen. onFailUI is empty, so a failed request
                                            // leaves the session as it was.
                                            sendBroadcast(new Intent("person_view_pic_img"));
                                            SessionManager.getInstance(SettingActivity.this).saveToken("");
                                            DataUtil.getInstance().clearAllData();
                                            finish();
                                        }

                                        @Override
                                        public void onFailUI(Object... params) {
                                        }
                                    }, SessionManager.getInstance(SettingActivity.this).loadToken());
                                }
                            }, null);

                }
            }
        }
    };

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_main_left_setting_value);
    }

    @Override
    protected void onResume() {
        // Recomputes the button label each time the screen returns to the foreground, for example
        // after LoginActivity stores a token.
        super.onResume();

        String token = SessionManager.getInstance(this).loadToken();

        if (TextUtils.isEmpty(token)) {
            btn_logout.setText(getResources().getString(R.string.view_login_value));
        }else{
            btn_logout.setText(getResources().getString(R.string.view_person_logout_value));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSetting = false;
        // Unregisters the receiver added in onCreate, matching isSetting being cleared just above.
        if (mBroadcastReceiver != null) {

            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
