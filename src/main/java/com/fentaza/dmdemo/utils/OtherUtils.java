package com.fentaza.dmdemo.utils;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Small checks shared by the screens.
 */
public class OtherUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * True when called again within 500 ms of the last call (one app-wide window).
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True when the text is non-empty and digits only.
     */
    public static boolean isDigit(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /**
     * Sets a quote name, smaller as it gets longer so it fits its column.
     */
    public static void setQuoteNameBySize(TextView textView, String name) {
        int length = name == null ? 0 : name.length();
        float size;
        if (length <= 6) {
            size = 16;
        } else if (length <= 10) {
            size = 14;
        } else {
            size = 12;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setText(name);
    }
}
