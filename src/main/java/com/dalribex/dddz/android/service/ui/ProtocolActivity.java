/*
 * Shows a server page inside a WebView, titled from the "protocol_value" extra or a default
 * string, and keeps any link tapped on that page inside the same WebView.
 */
package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.BaseService;

/**
 * 平台服务协议
 */
public class ProtocolActivity extends BaseActivity {
    private WebView webView;
    private View view;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so title is already set if the base class asks for
        // the title during it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("protocol_value");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        view = this.getLayoutInflater()
                .inflate(R.layout.activity_protocol, null);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.loadUrl(getPageUrl());
        // LOAD_NO_CACHE makes the WebView fetch pages from the network rather than from its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        return view;
    }

    /** 加载的页面 */
    protected String getPageUrl() {
        return BaseService.baseUrl + "/page/attendant-page/android-protocol.jsp";
    }

    @Override
    protected String getContentTitle() {
        // A missing or empty extra falls back to the default protocol string.
        return !TextUtils.isEmpty(title) ? title : getString(R.string.view_login_protocol_value);
    }
}
