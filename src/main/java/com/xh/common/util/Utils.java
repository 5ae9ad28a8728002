package com.xh.common.util;

import android.app.Activity;
import android.app.Application;
import android.view.View;

public class Utils {

    /** Set by init; the context the common utils (toasts) use. */
    static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Full screen while the window has focus: status and navigation bars hidden, shown again by
     * a swipe from the edge for a moment.
     */
    public static void initImmersionStatusBar(boolean hasFocus, Activity activity) {
        if (!hasFocus) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
