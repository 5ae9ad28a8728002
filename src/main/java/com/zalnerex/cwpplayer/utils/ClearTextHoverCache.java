package com.zalnerex.cwpplayer.utils;

import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Some vendors' TextView keeps the last hovered view in a static field, which holds on to a
 * destroyed activity. This clears it.
 */
public class ClearTextHoverCache {

    public static void clearTextHoverCache() {
        try {
            Field field = TextView.class.getDeclaredField("mLastHoveredView");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            // The stock TextView has no such field: nothing is cached.
        }
    }
}
