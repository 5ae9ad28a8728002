package com.xh.common.util.date;

import java.util.Locale;

public class DateUtils {

    /**
     * Formats a play time as minutes:seconds. Callers pass the media player's milliseconds:
     * 65000 gives "01:05".
     */
    public static String second2Time(int milliseconds) {
        int seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
