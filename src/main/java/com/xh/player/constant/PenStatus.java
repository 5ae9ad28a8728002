/*
 * Defines integer codes for drawing tools and shapes, and convertToolTypeToDrawType maps a code to
 * the handwriting library's DrawType. Codes with no case of their own, such as STATUS_RUBBER or
 * any unknown value, map to CURVE.
 */
package com.xh.player.constant;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * 画笔状态常量
 */
public class PenStatus {
    /**
     * Codes must stay distinct: they are case labels in one switch, where a duplicate would not
     * compile.
     */
    public static final int STATUS_NO_PATH_PEN = 1000;//没有路径的画笔
    public static final int STATUS_PEN = 2;//笔

    public static final int STATUS_ARROW = 3;//箭头

    public static final int STATUS_NO_PATH_PEN_LINE = 1001;//没有路径的直线

    public static final int STATUS_LINE = 10;//直线

    public static final int STATUS_TRIANGLE = 11;//三角形
    public static final int STATUS_RECTANGLE = 12;//矩形

    public static final int STATUS_TRAPEZIUM = 13;//等腰梯形

    public static final int STATUS_OVAL = 14;//椭圆

    public static final int STATUS_COORDINATE = 15;//坐标

    public static final int STATUS_NUMBER_AXIS = 16;//数轴
    public static final int STATUS_DASH_LINE = 17;
    public static final int STATUS_CIRCLE_CENTER = 18;//圆心
    public static final int STATUS_COMPASSES = 19;//圆规
    public static final int STATUS_CIRCLE = 20;//圆
    public static final int STATUS_DASH = 21;//虚线
    /**
     * STATUS_RUBBER has no case in the conversion below, so converting it yields CURVE.
     */
    public static final int STATUS_RUBBER = 7;


    public static DrawType convertToolTypeToDrawType(int toolType) {
        switch (toolType) {
            case STATUS_PEN:
                return DrawType.CURVE;
            default:
                break;
        }
        switch (toolType) {
            case STATUS_ARROW://箭头
                return DrawType.ARROW;
            case STATUS_LINE:
                return DrawType.LINE;
            case STATUS_TRIANGLE:
                return DrawType.TRIANGLE;
            case STATUS_RECTANGLE:
                return DrawType.RECTANGLE;
            case STATUS_TRAPEZIUM:
                return DrawType.TRAPEZIUM;
            case STATUS_COMPASSES:
                return DrawType.ARC2;
            case STATUS_OVAL:
                return DrawType.OVAL;
            case STATUS_COORDINATE:
                return DrawType.COORDINATE;
            case STATUS_NUMBER_AXIS:
                return DrawType.NUMBER_AXIS;
            case STATUS_DASH_LINE:
                return DrawType.DASHLINE;
            // STATUS_CIRCLE_CENTER and STATUS_CIRCLE give the same DrawType, so the result alone
            // does not tell which tool was chosen.
            case STATUS_CIRCLE_CENTER:
                return DrawType.CIRCLE_INCLUSIVE_CENTER;
            case STATUS_CIRCLE:
                return DrawType.CIRCLE_INCLUSIVE_CENTER;
            case STATUS_DASH:
                return DrawType.DASH;
            case STATUS_PEN:
            case STATUS_NO_PATH_PEN:
            default:
                return DrawType.CURVE;
            // The default label sits mid-list, but Java checks every case label first, so this
            // code still maps to LINE rather than CURVE.
            case STATUS_NO_PATH_PEN_LINE:
                return DrawType.LINE;
        }
    }
}
