/*
 * Display-size helper: getDisplaySize asks the WindowManager system service for its default
 * display and copies the real metrics' width and height into a two-element array.
 */
package com.zalnerex.cwpplayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PackageUtil {

    /**
     * The whole display in pixels, system bars included: {width, height}.
     */
    public static int[] getDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
