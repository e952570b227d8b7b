/*
 * Shows short toasts from any thread. init stores the context, and showShort either shows the
 * toast directly on the main thread or posts it there through a main-looper Handler. Every call is
 * silently dropped until init has run.
 */
package com.fentaza.dm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts with the application context that DMApplication gives at start; any thread.
 */
public class ToastUtils {
    private static Context context;
    /**
     * Bound to the main looper when the class loads, so posted toasts always run on the main
     * thread whichever thread called.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void showShort(final String msg) {
        if (context == null) {
            return;
        }
        // Off the main thread the toast is posted to the Handler instead of being made here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShort(int resId) {
        if (context == null) {
            return;
        }
        showShort(context.getString(resId));
    }

    /**
     * Shown only when the app is debuggable.
     */
    public static void showDebug(String msg) {
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showShort(msg);
        }
    }

    public static void showDataError() {
        showShort("数据异常，请稍后重试");
    }
}
