package com.fentaza.dmdemo.ui.common;

import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * Second JS bridge of the chart page, added under the name "android" beside JsTojava ("JsHook").
 */
public class JsTojava2 {

    private final DMBaseActivity activity;
    private final WebView webView;

    /**
     * Keeps the screen and the WebView that the bridge is added to.
     */
    public JsTojava2(DMBaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
