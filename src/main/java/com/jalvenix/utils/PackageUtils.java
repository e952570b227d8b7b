package com.jalvenix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed package.
 */
public class PackageUtils {

    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * The channel of this build, from the manifest meta-data UMENG_CHANNEL; "" when absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read with get because manifest meta-data may hold a number rather than
            // a String. String.valueOf turns either into text.
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name lands here only in rare cases, and the method
            // then returns "".
            e.printStackTrace();
        }
        return "";
    }
}
