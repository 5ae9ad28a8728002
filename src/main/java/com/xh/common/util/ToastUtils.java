/*
 * Shows toasts from any thread: each text is posted to a handler on the main looper and shown
 * there with the application context.
 */
package com.xh.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: they are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showShortSafe(final CharSequence text) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Utils.init must have run first, because the context is read only when the posted
                // runnable executes.
                Toast.makeText(Utils.sApplication, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShortSafe(int resId) {
        showShortSafe(Utils.sApplication.getText(resId));
    }
}
