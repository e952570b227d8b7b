/*
 * Hosts a com.tencent.smtt WebView that loads the page named by the webUrl extra. JavaScript, DOM
 * storage and wide-viewport layout are switched on. Two JavaScript bridges are registered, under
 * the names JsHook and android. The title bar, the back-button behaviour and the WebView's
 * destruction are driven by the extras and lifecycle overrides below.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.JsTojava;
import com.fentaza.dmdemo.ui.common.JsTojava2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页页面: extras "webUrl", "mTitle", "needTitle" (default true: show the title bar) and
 * "back_action" (1: back closes the page at once, otherwise it first goes back in the page
 * history).
 */
public class DMWebPageActivity extends DMBaseActivity {

    private WebView mWebView;
    private int backAction;

    @Override
    public int getResourceID() {
        return R.layout.activity_web_page;
    }

    @Override
    public void initViews() {
        super.initViews();
        mWebView = findViewById(R.id.web_view_page);
        View titleBar = findViewById(R.id.ll_web_title);
        titleBar.setVisibility(getIntent().getBooleanExtra("needTitle", true) ? View.VISIBLE : View.GONE);
        setAppTitle(getIntent().getStringExtra("mTitle"));
        // Read once here; onBackPressed compares it with 1.
        backAction = getIntent().getIntExtra("back_action", 0);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        // The same activity and view are exposed under two names, so page scripts can call either
        // bridge.
        mWebView.addJavascriptInterface(new JsTojava(this, mWebView), "JsHook");
        mWebView.addJavascriptInterface(new JsTojava2(this, mWebView), "android");
    }

    @Override
    public void initData() {
        super.initData();
        String webUrl = getIntent().getStringExtra("webUrl");
        // Without a URL the view stays blank.
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    /**
     * Sets the text of the title bar (also called by the page through JsTojava.appSetTitle).
     */
    public void setAppTitle(String title) {
        setTitle(title == null ? "" : title);
    }

    @Override
    public void onBackPressed() {
        // Unless back_action is 1, history is walked back first. The page closes only when there
        // is no earlier entry.
        if (backAction != 1 && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
