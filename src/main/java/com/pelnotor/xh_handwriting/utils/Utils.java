/*
 * Small helpers that name MeasureSpec modes for logs and check lists and arrays for null or empty.
 */
package com.pelnotor.xh_handwriting.utils;

import android.view.View;

import java.util.List;

public class Utils {

    /**
     * MeasureSpec 模式名称, 用于日志
     */
    public static String getModeStr(int mode) {
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return "EXACTLY";
            case View.MeasureSpec.AT_MOST:
                return "AT_MOST";
            case View.MeasureSpec.UNSPECIFIED:
                return "UNSPECIFIED";
            default:
                // An unknown mode is printed as its number.
                return String.valueOf(mode);
        }
    }

    public static boolean isListEmpty(List<?> list) {
        // Null counts as empty, so isListNotEmpty returns false for null.
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
