package com.dranetec.lib.internal.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the tracking server reads and writes them: ISO 8601 in UTC with milliseconds, e.g.
 * 2017-05-04T10:15:30.000Z.
 */
public class DateTimeUtility {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String getFormattedTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String getCurrentTime() {
        return getFormattedTime(new Date());
    }
}
