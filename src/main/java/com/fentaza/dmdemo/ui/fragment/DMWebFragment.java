/*
 * Sets up an embedded web view with JavaScript and DOM storage enabled, and keeps navigation
 * inside that view. It registers two bridge objects under the names "JsHook" and "android", then
 * loads the page named by the "webUrl" argument if there is one. In onDestroyView the web view is
 * destroyed and the field cleared before the base class tears the view down.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.common.JsTojava;
import com.fentaza.dmdemo.ui.common.JsTojava2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page inside another screen: loads the "webUrl" argument with the JS bridges.
 */
public class DMWebFragment extends DMBaseFragment {

    private WebView mWebView;

    @Override
    public int getResourceID() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view_fragment);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // The host activity must extend DMBaseActivity; any other host throws ClassCastException
        // here.
        DMBaseActivity baseActivity = (DMBaseActivity) getActivity();
        // Both bridges get the same activity and web view, and page scripts reach them as
        // window.JsHook and window.android.
        mWebView.addJavascriptInterface(new JsTojava(baseActivity, mWebView), "JsHook");
        mWebView.addJavascriptInterface(new JsTojava2(baseActivity, mWebView), "android");
        // With no arguments, or no "webUrl" key, nothing is loaded and the view stays blank.
        String webUrl = getArguments() == null ? null : getArguments().getString("webUrl");
        if (webUrl != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers onDestroyView running without onViewCreated having assigned the
        // view, and a second call after the field was cleared.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
