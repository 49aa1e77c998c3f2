package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

/**
 * 实用链接详情: shows the link's page under the link's name.
 */
public class UseLinkDetailActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.wv_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open here too, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent() != null) {
            // Both extras come from the same UseLinkFragment row.
            setTitle(getIntent().getStringExtra("connectionTitle"));
            webView.loadUrl(getIntent().getStringExtra("connectionUrl"));
        }
    }
}
