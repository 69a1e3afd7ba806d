/*
 * Version history list. start() loads entries through UserPresenter.versionIntroPresenter into a
 * list shared with the adapter, and tapping an entry opens a confirm dialog with that entry's
 * updContent. It reuses the system message layout and the same response handling as
 * SettingMessageActivity. Status 1 appends data, error codes 2000 and 1000 clear the token and
 * open LoginActivity, and anything else shows the server message.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.VersionIntroData;
import com.dalribex.dddz.android.service.service.model.VersionIntroRes;
import com.dalribex.dddz.android.service.ui.adapter.SettingVersionIntroAdapter;
import com.dalribex.dddz.android.service.util.CommonUtil;

import java.util.ArrayList;

/**
 * 版本介绍
 *
 */
public class SettingVersionIntroActivity extends BaseActivity implements INetAsyncTask {

    private View view;

    private ListView listView;

    private ArrayList<VersionIntroData> list = new ArrayList<VersionIntroData>();

    /**
     * Holds the most recent parsed response; it is read only inside onPostRun.
     */
    private VersionIntroRes versionIntroRes;

    private boolean isStop;

    private SettingVersionIntroAdapter settingVersionIntroAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this INetAsyncTask to tryStartNetTack; start() below defines the request it runs.
        tryStartNetTack(this);

        settingVersionIntroAdapter = new SettingVersionIntroAdapter(this, list);
        listView.setAdapter(settingVersionIntroAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's updContent is formatted into a string resource as the dialog
                // body; the last two dialog arguments are null.
                CommonUtil.commonConfirmDialog(SettingVersionIntroActivity.this, getString(R.string.dialog_update_content_value_one),
                        getString(R.string.view_person_setting_help_value_version_update, list.get(position).updContent), null, null);
            }
        });
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {

        // Reuses activity_setting_message, which provides the listView id this screen binds.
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
        // The arguments are "1", the current token and "1", an order that differs from the message
        // request.
        UserPresenter.versionIntroPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return true;
            }

            @Override
            public void onPostRun(Object... params) {
                hideLoadAndRetryView();
                // A first parameter of any other type is ignored, leaving only the loading view
                // hidden.
                if (params[0] instanceof VersionIntroRes) {
                    versionIntroRes = (VersionIntroRes) params[0];
                    if (versionIntroRes != null) {

                        if (versionIntroRes.status == 1) {

                            // Appends to the existing list instead of replacing it.
                            list.addAll(versionIntroRes.dataList);
                            settingVersionIntroAdapter.notifyDataSetChanged();

                        } else {

                            // Error codes 2000 and 1000 clear the stored token and open
                            // LoginActivity; other errors show the server's message.
                            if (versionIntroRes.errCode == 2000 || versionIntroRes.errCode == 1000) {
                                SessionManager.getInstance(mActivity).saveToken("");
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mActivity, versionIntroRes.message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, "1", SessionManager.getInstance(this).loadToken(), "1");
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_setting_help_value_one);
    }
}
