// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.utils;

import java.util.Locale;

public class CommonUtil {
    /** 125000 gives "02:05", 3725000 gives "1:02:05". */
    public static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000 % 60;
        int minutes = timeMs / 60000 % 60;
        int hours = timeMs / 3600000;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
