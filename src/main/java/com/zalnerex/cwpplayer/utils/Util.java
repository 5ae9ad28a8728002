/*
 * Converts dp to pixels with TypedValue.applyDimension and the resources' display metrics; the
 * float result is not rounded.
 */
package com.zalnerex.cwpplayer.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
