/*
 * Converts between courseware color names such as clRed and ARGB ints through two lookup tables
 * filled once in the static block. toColor matches names case-insensitively and colorToString
 * matches exact int values; both fall back to blue when nothing matches.
 */
package com.zalnerex.cwpplayer.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微课中颜色的转化
 */
public class ColorUtil {
    public static final int BLUE = Color.parseColor("#4c88bb"), WHITE = 0xffffffff, TRANSPARENT = 0,
            RED = Color.parseColor("#b82f0b"), BLACK = 0xff000000,YELLOW = Color.parseColor("#FA9D00"),
            GRAY = Color.parseColor("#999999"),DARK_GREEN = Color.parseColor("#00733B"),
            LIGHT_GREEN =Color.parseColor("#60BA46");
    public static final String CL_TRANSPARENT = "clTransparent";
    /**
     * Keyed by ARGB int; TRANSPARENT is 0, so a color value of 0 maps back to clTransparent.
     */
    private static SparseArray<String> colorValueNameMap = new SparseArray();
    /**
     * Keys are upper-cased names, which is what makes toColor case-insensitive.
     */
    private static HashMap<String, Integer> colorNameValueMap = new HashMap();

    private static final String CL_BLUE = "clBlue",
            CL_WHITE = "clWhite",
            CL_BLACK = "clBlack",
            CL_RED = "clRed",
            CL_GRAY = "clGray",
            CL_YELLOW = "clYellow",
            CL_DARK_GREEN = "clDarkGreen",
            CL_LIGHT_GREEN = "clLightGreen";

    static {
        List<ColorInfo> colorInfos = new ArrayList();
        colorInfos.add(new ColorInfo(CL_BLUE, BLUE));
        colorInfos.add(new ColorInfo(CL_WHITE, WHITE));
        colorInfos.add(new ColorInfo(CL_BLACK, BLACK));
        colorInfos.add(new ColorInfo(CL_RED, RED));
        colorInfos.add(new ColorInfo(CL_TRANSPARENT, TRANSPARENT));
        colorInfos.add(new ColorInfo(CL_GRAY, GRAY));
        colorInfos.add(new ColorInfo(CL_YELLOW, YELLOW));
        colorInfos.add(new ColorInfo(CL_DARK_GREEN, DARK_GREEN));
        colorInfos.add(new ColorInfo(CL_LIGHT_GREEN, LIGHT_GREEN));
        // Each entry goes into both maps, so adding a color to this list is enough for both
        // lookups.
        for (ColorInfo colorInfo : colorInfos) {
            colorNameValueMap.put(colorInfo.colorName.toUpperCase(), colorInfo.color);
            colorValueNameMap.put(colorInfo.color, colorInfo.colorName);
        }
    }

    public static int toColor(String colorName) {
        // colorName must not be null, because toUpperCase would throw; "clred" and "CLRED" both
        // become "CLRED" and yield RED.
        Integer value = colorNameValueMap.get(colorName.toUpperCase());
        if (value != null) {
            return value.intValue();
        }
        // Unknown names such as "clPurple" give BLUE rather than an error.
        return BLUE;
    }


    public static String colorToString(int color) {
        String colorName = colorValueNameMap.get(color);
        // Ints not in the table, e.g. 0xff123456, yield null here and fall back to clBlue.
        if (!TextUtils.isEmpty(colorName)) {
            return colorName;
        }
        return CL_BLUE;
    }

    private static class ColorInfo {
        private String colorName;
        private int color;

        ColorInfo(String colorName, int color) {
            this.colorName = colorName;
            this.color = color;
        }
    }
}
