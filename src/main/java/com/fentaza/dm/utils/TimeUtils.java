package com.fentaza.dm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The day, "yyyy-MM-dd" at GMT+8, the offset the deal history request sends (gmt 8): a range
     * from now is today's deals, from 7 days ago the last week's.
     */
    public static String getFormatDate(long ms) {
        // A new formatter on each call, because one SimpleDateFormat must not be shared across
        // threads. Locale.US keeps ASCII digits whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Fixed at GMT+8, so the day can differ from the device's: 17:00 UTC is already the next
        // day here.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(ms));
    }

    /**
     * Full date and time in the device time zone (deal and pending order times).
     */
    public static String getFormatDateTime(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    /**
     * Time of day in the device time zone (quote update time).
     */
    public static String getFormatTimeOfDay(long ms) {
        return format("HH:mm:ss", ms);
    }

    /**
     * Date and minute in the device time zone (symbol expiry).
     */
    public static String getFormatDateMinute(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    /**
     * No time zone is set, so the device default applies.
     */
    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }
}
