/*
 * Sets up the process when the app starts. It keeps a static Context, initialises DMSdkManager,
 * sets the default Calligraphy font and fills DMConfig with endpoints and identifiers. It then
 * starts a looper thread that initialises QbSdk and Umeng page collection and registers a
 * foreground/background listener. When that listener reports that the app went to the background,
 * the quote socket is closed, tracked activities are finished and the process exits. Other classes
 * such as AppColor read getAppContext, so they must not run before onCreate.
 */
package com.fentaza.dmdemo.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.base.DMApplication;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.DMSdkManager;
import com.fentaza.dmdemo.ui.activity.DMSelectFileActivity;
import com.fentaza.dmdemo.utils.ForegroundCallbacks;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends DMApplication {

    public static String Config_file = "";
    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;
    /**
     * Statics are rebuilt with each new process, so a freshly created process always starts at
     * APP_STATUS_KILLED (0).
     */
    public static int APP_STATUS = APP_STATUS_KILLED;
    /**
     * Assigned in onCreate and null before it; it holds the Application itself, not an Activity,
     * so the static pins no screen.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DMSdkManager.getInstance().init(this);
        // set here, before any screen or request reads them
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Trebuchet MS.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        initDMConfig();

        // The thread prepares its own Looper so the SDK setup and the listener run on a thread
        // with a message queue; Looper.loop does not return, so the thread lives as long as the
        // process.
        new Thread() {
            public void run() {

                Looper.prepare();

                initTbsX5();
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                ForegroundCallbacks.init(MyApplication.this);
                ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
                    @Override
                    public void onBecameForeground() {
                    }
                    @Override
                    public void onBecameBackground() {
                        // The socket is closed and the activities finished before System.exit, so
                        // the next launch starts in a new process with every static, APP_STATUS
                        // included, reset.
                        QuoteClient.getInstance().closeWs();
                        AppActivities.getSingleton().finishAllActivities();
                        System.exit(0);
                    }
                });

                Looper.loop();
            }
        }.start();



    }

    /**
     * Fixed values are written first, then URLs stored through SpUtils replace the three
     * endpoints; an empty or null stored value keeps the built-in address, e.g. a stored web URL
     * of "" leaves WEB_URL at its default.
     */
    private void initDMConfig() {
        DMConfig.HTTP_APPKEY = "YOUR_HTTP_APPKEY";
        DMConfig.VERSION_CODE = 252;
        DMConfig.HTTP_URL = "https://api.trade-host.example:1315";
        DMConfig.WS_URL = "wss://api.trade-host.example:1315/websocket";
        DMConfig.WEB_URL = "https://h5.web-host.example";
        DMConfig.UTM_SOURCE = "bfd3";
        DMConfig.MEDIUM_CODE = "jalvenix_oppo";

        String wsUrl = SpUtils.getInstance().getWsUrl();
        if (!TextUtils.isEmpty(wsUrl)) {
            DMConfig.WS_URL = wsUrl;
        } else {
            DMConfig.WS_URL = "wss://api.trade-host.example:1315/websocket";
        }
        String webUrl = SpUtils.getInstance().getWebUrl();
        if (!TextUtils.isEmpty(webUrl)) {
            DMConfig.WEB_URL = webUrl;
        } else {
            DMConfig.WEB_URL = "https://h5.web-host.example";
        }
        String httpUrl = SpUtils.getInstance().getHttpUrl();
        if (!TextUtils.isEmpty(httpUrl)) {
            DMConfig.HTTP_URL = httpUrl;
        } else {
            DMConfig.HTTP_URL = "https://api.trade-host.example:1315";
        }
    }

    @Override
    public Context getContext() {
        return getAppContext();
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    private void initTbsX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.i("-----QbSdk onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Logger.i("-----QbSdk onViewInitFinished is "+b);
            }
        };
        // QbSdk reports completion through the callback, which here only logs.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public static void reInitApp() {
        Logger.d("APP已销毁，非正常启动，重新启动");
        Logger.d("APP已销毁，非正常启动，重新启动");
        Logger.d("APP已销毁，非正常启动，重新启动");
        Logger.d("APP已销毁，非正常启动，重新启动");
        Logger.d("APP已销毁，非正常启动，重新启动");
        Intent mainIntent = new Intent(MyApplication.getAppContext(), DMSelectFileActivity.class);
        // The start comes from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
        // CLEAR_TASK removes every activity left in that task, so DMSelectFileActivity becomes its
        // only screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.getAppContext().startActivity(mainIntent);
    }
}
