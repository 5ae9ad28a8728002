/*
 * Creates a new SimpleDateFormat on each call, so no formatter is shared between threads.
 * Locale.US keeps the digits ASCII, and the default time zone applies.
 */
package com.zalnerex.cwpplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The date from year to millisecond: "2024-03-05 14:07:09.042".
     */
    public static String getYear2SecondMsFromDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
