package com.tordavex.sdk.util;

public class f {
    /**
     * Whether the throwable's stack passes through the Xposed framework, i.e. Xposed is installed.
     */
    public static boolean a(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed.")) {
                return true;
            }
        }
        return false;
    }
}
