/*
 * Thin wrappers over android.util.Log. The one-argument forms log under the fixed tag XHCore, and
 * the two-argument forms log under the caller's tag; the message passes unchanged.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "XHCore";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
