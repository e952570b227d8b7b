package com.fentaza.dmdemo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message texts carry times ("yyyy-MM-dd HH:mm:ss") in server time (GMT+8); they are shown in the
 * device's time zone.
 */
public class MsgTimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    /**
     * The content with each server time rewritten in local time.
     */
    public static String parseTime(String content) {
        if (content == null) {
            return null;
        }
        SimpleDateFormat server = new SimpleDateFormat(FORMAT, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat local = new SimpleDateFormat(FORMAT, Locale.US);
        local.setTimeZone(TimeZone.getDefault());
        Matcher matcher = TIME.matcher(content);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String replacement = matcher.group();
            try {
                Date date = server.parse(replacement);
                replacement = local.format(date);
            } catch (ParseException e) {
                // not a time after all: kept as written
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
