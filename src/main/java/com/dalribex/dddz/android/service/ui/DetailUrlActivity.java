/*
 * Subclass of ProtocolActivity that supplies the page address and title from the launching
 * intent's extras, falling back to a string resource for the title.
 */
package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;

import com.dalribex.dddz.android.service.R;

/**
 * 网页详情：同平台服务协议的网页，加载 extra "Url" 的页面，标题取 extra "title"，没有时为使用教程
 */
public class DetailUrlActivity extends ProtocolActivity {
    /**
     * Both stay null when the intent has no extras or lacks these keys.
     */
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the title is already set when the base class
        // asks for it during it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("Url");
            title = bundle.getString("title");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageUrl() {
        return url;
    }

    @Override
    protected String getContentTitle() {
        // Only the usage guide is opened without a title.
        return title != null ? title : getString(R.string.view_main_right_course_value);
    }
}
