/*
 * System message list. start() loads messages through UserPresenter into a list that the adapter
 * shares; tapping a row opens SystemMessageInfoActivity with that message's title and content.
 * Tapping an unread message (status "0") reports it as read to the server and marks it "1" locally
 * without waiting for the reply. If every message with a status is then "1", the shared push state
 * in DataUtil is reset. It then broadcasts SettingActivity.PUSH_SETTING_MESSAGE so the settings
 * badge hides.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.SettingMessageData;
import com.dalribex.dddz.android.service.service.model.SettingMessageRes;
import com.dalribex.dddz.android.service.ui.adapter.SettingMessageAdapter;
import com.dalribex.dddz.android.service.util.DataUtil;

import java.util.ArrayList;

/**
 * 系统消息
 *
 */
public class SettingMessageActivity extends BaseActivity implements INetAsyncTask {

    private View view;

    private ListView listView;

    /**
     * Backing list held by reference in settingMessageAdapter. Rows are added here and
     * notifyDataSetChanged redraws them.
     */
    private ArrayList<SettingMessageData> list = new ArrayList<SettingMessageData>();


    private boolean isStop;

    private SettingMessageAdapter settingMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this INetAsyncTask to tryStartNetTack; start() below defines the request it runs.
        tryStartNetTack(this);

        settingMessageAdapter = new SettingMessageAdapter(this, list);
        listView.setAdapter(settingMessageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only unread items trigger the server call, which sends the token, the message id
                // and "3". Its callbacks ignore the result, and its onPreRun returns false where
                // start() returns true.
                if (list.get(position).status.equals("0")) {
                    UserPresenter.msgReadPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                        @Override
                        public boolean onPreRun() {
                            return false;
                        }

                        @Override
                        public void onPostRun(Object... params) {

                        }

                        @Override
                        public void onFailUI(Object... params) {

                        }
                    }, SessionManager.getInstance(mActivity).loadToken(), list.get(position).id, "3");
                }
                // Marked read locally whatever the server replies, so the row redraws as read at
                // once.
                list.get(position).status = "1";

                String isSend = "0";

                // isSend ends as "1" only when at least one item has a non-empty status and every
                // non-empty status is "1"; items with an empty status are skipped. Example:
                // statuses "1","0","1" set "0" at the second item and break. Statuses "1","","1"
                // give "1".
                for (int i = 0; i < list.size(); i++) {

                    if (!TextUtils.isEmpty(list.get(i).status)) {
                        if (list.get(i).status.equals("1")) {
                            isSend = "1";
                        } else {
                            isSend = "0";
                            break;
                        }
                    }

                }

                // With everything read, push type "0" and the removal of "3" mean
                // SettingActivity's receiver sees a non-empty type other than "3", so it hides its
                // badge.
                if (isSend.equals("1")) {
                    DataUtil.getInstance().setPushType("0");
                    DataUtil.getInstance().getUnreadMsgType().remove("3");
                    sendBroadcast(new Intent(SettingActivity.PUSH_SETTING_MESSAGE));
                }

                // Refreshes the list so the new read state shows, then opens the detail screen for
                // the tapped message.
                settingMessageAdapter.notifyDataSetChanged();
                Intent intent = new Intent(SettingMessageActivity.this, SystemMessageInfoActivity.class);
                intent.putExtra("system_message_value", list.get(position).msgContent);
                intent.putExtra("system_message_title_value", list.get(position).msgTitle);
                startActivity(intent);

            }
        });
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.activity_setting_message, null);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public boolean isNeedReStart() {
        return false;
    }

    @Override
    public boolean isStop() {
        return !isStop;
    }

    @Override
    public void start() {
        showLoadingView();
        // The request sends the current token and "1".
        UserPresenter.settingMessagePresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return true;
            }

            @Override
            public void onPostRun(Object... params) {

                // The loading view is hidden whatever the response holds.
                hideLoadAndRetryView();
                if (params[0] instanceof SettingMessageRes) {

                    SettingMessageRes settingMessageRes = (SettingMessageRes) params[0];

                    if (settingMessageRes != null) {
                        if (settingMessageRes.status == 1) {
                            // Appends to the existing list instead of replacing it.
                            list.addAll(settingMessageRes.dataList);
                            settingMessageAdapter.notifyDataSetChanged();
                        } else {

                            // Error codes 2000 and 1000 clear the stored token and open
                            // LoginActivity above this screen. Any other error shows the server's
                            // message.
                            if (settingMessageRes.errCode == 2000 || settingMessageRes.errCode == 1000) {
                                SessionManager.getInstance(mActivity).saveToken("");
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mActivity, settingMessageRes.message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, SessionManager.getInstance(this).loadToken(), "1");
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_setting_message_value);
    }
}
