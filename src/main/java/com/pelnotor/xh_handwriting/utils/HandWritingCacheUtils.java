/*
 * Parses numbers from stroke text without throwing, falling back to 0 or a given default. The
 * cached variants keep results in static concurrent maps that nothing in this class ever clears.
 */
package com.pelnotor.xh_handwriting.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 笔迹字符串的数值解析。The cached variants keep each parsed text, for the few values that repeat
 * in every stroke (draw type, colour, pressure).
 */
public class HandWritingCacheUtils {
    private static final Map<String, Integer> sIntCache = new ConcurrentHashMap<>();
    private static final Map<String, Float> sFloatCache = new ConcurrentHashMap<>();

    /** 非数字返回0 */
    public static float toFloat(String value) {
        return toFloat(value, 0);
    }

    /** 非数字返回默认值 */
    public static float toFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /** 非整数返回0 */
    public static int toInt(String value) {
        // Integer.parseInt throws NumberFormatException on null as well, so null gives 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int cachedToInt(String value) {
        // A null value throws here, because ConcurrentHashMap rejects null keys.
        Integer result = sIntCache.get(value);
        if (result == null) {
            result = toInt(value);
            // Two threads may parse the same text at once. Both store the same result, so either
            // write leaves the same entry.
            sIntCache.put(value, result);
        }
        return result;
    }

    public static float cachedToFloat(String value) {
        Float result = sFloatCache.get(value);
        if (result == null) {
            result = toFloat(value);
            sFloatCache.put(value, result);
        }
        return result;
    }

    /**
     * 保留 count 位小数 (四舍五入): 3.14159 保留2位得 3.14
     */
    public static float keepDecimalPoint(float value, int count) {
        float scale = (float) Math.pow(10, count);
        // Math.round on a float returns an int, so a value times scale beyond int range is
        // clamped.
        return Math.round(value * scale) / scale;
    }
}
