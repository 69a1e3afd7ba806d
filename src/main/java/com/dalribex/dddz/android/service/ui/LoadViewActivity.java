/*
 * A launch screen that hides its header and waits one second on a pool thread. It then opens
 * MainActivity if the stored splash flag is "1", or SplishActivity otherwise, and finishes itself.
 * It also passes resume and pause to JPush.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;

public class LoadViewActivity extends BaseActivity {
    private View view;

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.activity_load_view, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dissHeaderView();

        // The one-second wait runs on a pool thread so it does not block the UI thread.
        NormalThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    String splish = SessionManager.getInstance(mActivity).loadIs_Splish();

                    // Any stored value other than "1" leads to SplishActivity.
                    if (splish.equals("1")) {
                        Intent intent = new Intent(LoadViewActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoadViewActivity.this, SplishActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (InterruptedException e) {

                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below, so JPush sees each resume and pause of this
        // screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
