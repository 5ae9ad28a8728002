/*
 * String helpers for geometry-tool strokes: swap comma and underscore separators for saving and
 * loading, tell geometry types from curve and line types, and parse four coordinates.
 */
package com.zalnerex.cwpplayer.utils;

import android.text.TextUtils;

import com.pelnotor.xh_handwriting.DrawType;

public class GeometryViewStroke {
    /**
     * 微课几何工具坐标保存 逗号转下划线
     */
    public static String convert(String source) {
        return source.replaceAll(",", "_");
    }

    /**
     * 微课几何工具坐标回显 下划线转逗号
     */
    public static String revertConvert(String source) {
        return source.replaceAll("_", ",");
    }

    /**
     * DrawType不是曲线、直线或虚线时为几何图形
     *
     * @param drawType DrawType
     * @return boolean
     */
    public static boolean isGeometryViewDrawType(DrawType drawType) {
        return drawType != DrawType.CURVE && drawType != DrawType.LINE && drawType != DrawType.DASHLINE;
    }


    /**
     * Coordinates go into one shared static array and every call returns that same instance, so
     * callers must copy it; empty content or no '#' returns the previous values.
     */
    private static final int POINT_LENGTH = 4;
    // 几何工具最终图形坐标
    private static float geometryViewRectPoints[] = new float[4];

    /**
     * 获取图形四个坐标点
     * 取最后一个 # 之后以下划线分隔的数值，依次写入四个坐标位置
     *
     * @return 坐标数组
     */
    synchronized public static float[] getGeometryViewCoordinate(String content) {
        if (TextUtils.isEmpty(content)) {
            return geometryViewRectPoints;
        }
        int sign = content.lastIndexOf("#");
        if (sign != -1) {
            // Example: "x#1_2_3_4" fills [1,2,3,4]. A fifth value wraps to slot 0, fewer than four
            // leave older slots unchanged, and a non-numeric item throws NumberFormatException.
            StringUtils.splitString(content.substring(sign + 1), "_", (index, item) -> {
                geometryViewRectPoints[index % POINT_LENGTH] = Float.parseFloat(item);
            });
        }
        return geometryViewRectPoints;
    }
}
