package com.pelnotor.xh_handwriting.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class ArcUtils {
    public static final float DEF_SWEEP_ANGLE = 10F;
    public static int sDashLineColor = Color.parseColor("#32b48c");
    public static RectF sArcBounds = new RectF();
    /**
     * Shared by every drawDashLine call and cleared at the start of each, so it holds at most one
     * segment at a time.
     */
    private static Path sDashPath = new Path();

    public static float getArcDegree(float origin_x, float origin_y, float touch_x, float touch_y){
        // The offset runs from origin to touch point. Origin (100, 100) and touch (100, 150) give
        // offset (0, 50), which is 90 degrees. Screen y grows downward, so this is straight below
        // the center.
        return getArcDegree(touch_x - origin_x, touch_y - origin_y);
    }

    /**
     * 获取偏移量相对于圆心的角度, 由 atan2 计算, 范围是 -180 到 180.
     * @param offset_x x轴的偏移量, 区别于屏幕的使用, 这里的的x是相对于圆心的偏移量
     * @param offset_y y轴的偏移量, 区别于屏幕的使用, 这里的的y是相对于圆心的偏移量
     */
    public static float getArcDegree( float offset_x, float offset_y) {
        // atan2 takes y first. The result lies in -180..180, and a zero offset (touch on the
        // center) gives 0.
        return (float) Math.toDegrees(Math.atan2(offset_y, offset_x));
    }

    /**
     * 以指定颜色绘制路径, 绘制后恢复画笔原来的颜色.
     * */
    public static void drawArcPath(@NonNull Canvas canvas, @NonNull Path path, @NonNull Paint paint, @ColorInt int color) {
        // Save the color so the caller's shared paint keeps it for later draws.
        int backcolor = paint.getColor();
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setColor(backcolor);
    }

    /**
     * 绘制圆心圆，扇形、弧线模式中心点小圆
     *
     * @param canvas : 画布
     * @param cx     : 圆心 x
     * @param cy     : 圆心 y
     * @param paint  : 画笔
     */
    public static void drawArcCenter(@NonNull Canvas canvas, float cx, float cy, @NonNull Paint paint) {
        Paint.Style mStyle = paint.getStyle();
        // FILL_AND_STROKE keeps the dot solid even if the paint arrives in STROKE style.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(cx, cy, 2, paint);
        paint.setStyle(mStyle);
    }

    public static void drawArcRadiusDashLine(@NonNull Canvas canvas, float cx, float cy, float touchX, float touchY, PathEffect pathEffect, @NonNull Paint paint) {
        drawDashLine(canvas, cx, cy, touchX, touchY, pathEffect, paint, sDashLineColor);
    }

    /**
     * 绘制线条，虚线
     * 绘制后恢复 paint 原来的线条效果和颜色。
     *
     * @param startXx   : 线开始x
     * @param startY    : 线开始y
     * @param stopX     : 线结束x
     * @param stopY     : 线结束y
     * @param pathEffect : 自定义虚线风格，如果用 实线，此参数设为 null
     * @param paint    : 画笔
     * @param color    : 线颜色
     */
    public static void drawDashLine(@NonNull Canvas canvas, float startXx, float startY, float stopX, float stopY, PathEffect pathEffect, @NonNull Paint paint, @ColorInt int color) {
        // Without reset, each call would append another segment to the shared path and redraw the
        // old ones.
        sDashPath.reset();
        sDashPath.moveTo(startXx, startY);
        sDashPath.lineTo(stopX, stopY);
        // Effect and color are restored after drawing, so the caller's paint is unchanged
        // afterwards. A null pathEffect draws a solid line.
        PathEffect patheffectBack = paint.getPathEffect();
        int colorBack = paint.getColor();
        paint.setPathEffect(pathEffect);
        paint.setColor(color);
        canvas.drawPath(sDashPath, paint);
        paint.setPathEffect(patheffectBack);
        paint.setColor(colorBack);
    }
}
