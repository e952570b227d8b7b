/*
 * Lazily created singleton that starts the JPush and Bugly crash-reporting SDKs with a stored
 * Context. Callers must call init(ctx) before initSDK(), because both SDK setups read that field.
 */
package com.fentaza.dmdemo.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.fentaza.dmdemo.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class DMSdkManager {
    private static DMSdkManager mInstance;
    private Context ctx;

    public static synchronized DMSdkManager getInstance() {
        if (mInstance == null) {
            mInstance = new DMSdkManager();
        }
        return mInstance;
    }

    /**
     * Starts JPush before Bugly; without a prior init call both receive a null context.
     */
    public void initSDK() {
        initJPush();
        initBugly();
    }

    private void initBugly() {
        // The Bugly app id depends on BuildConfig.DEBUG, so debug builds report under a separate
        // id.
        String appId = "";
        if (BuildConfig.DEBUG) {
            appId = "YOUR_BUGLY_DEBUG_APP_ID";
        } else {
            appId = "YOUR_BUGLY_RELEASE_APP_ID";
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        CrashReport.initCrashReport(ctx, appId, false, strategy);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(ctx);
    }

    public void init(Context ctx){
        this.ctx = ctx;

    }
}
