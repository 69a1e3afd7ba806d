package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalribex.dddz.android.service.R;

/**
 * 网页详情：加载 extra "Url" 的页面，标题取 extra "title"，没有时为使用教程
 */
public class DetailUrlActivity extends BaseActivity {
    private WebView webView;
    private View view;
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
    protected View newContentView(Bundle savedInstanceState) {
        view = this.getLayoutInflater()
                .inflate(R.layout.activity_protocol, null);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.loadUrl(url);
        // Caching is off, so the page is fetched fresh each time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        return view;
    }

    @Override
    protected String getContentTitle() {
        // Only the usage guide is opened without a title.
        return title != null ? title : getString(R.string.view_main_right_course_value);
    }
}
