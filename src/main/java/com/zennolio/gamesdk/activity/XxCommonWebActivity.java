package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.logreport.DataReportUtils;

/**
 * Shows the page of the "url" extra; an "action" extra is reported as its event point.
 */
public class XxCommonWebActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = createPage();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String action = getIntent().getStringExtra("action");
        if (!TextUtils.isEmpty(action)) {
            DataReportUtils.getDefault().onIntervalReport(action);
        }
        webView.loadUrl(getPageUrl());
    }

    /**
     * Sets the content and returns its page; a screen with more around the page overrides it.
     */
    protected WebView createPage() {
        WebView page = new WebView(this);
        setContentView(page);
        return page;
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
