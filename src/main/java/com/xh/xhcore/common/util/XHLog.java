/*
 * Each level method runs its message through format and then hands the result to android.util.Log
 * under the caller's tag.
 */
package com.xh.xhcore.common.util;

import android.util.Log;

/**
 * Log with a format: the message is formatted with its arguments when there are any.
 */
public class XHLog {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // Formatting is skipped when there are no arguments, so a literal % in a plain message is
        // logged as it is. A null message logs as "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        // A format error, such as too few arguments for the placeholders, logs the raw pattern
        // instead of throwing.
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
