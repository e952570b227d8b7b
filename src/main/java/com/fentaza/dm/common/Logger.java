/*
 * Sends debug and info lines under the tag "DM"; a null message is logged as "null".
 */
package com.fentaza.dm.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "DM";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
