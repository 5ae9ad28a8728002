/*
 * Shares four static Paint objects that are set up once in the static block. The getters change
 * and return those same objects rather than new ones, so a returned Paint is altered by the next
 * call to the same getter. Callers must use it before then and must not rely on earlier settings.
 * The edge paint draws dashed outlines, the path paint draws round-jointed strokes, the rubber
 * paint erases with CLEAR, and the bitmap paint carries only the shared flags.
 */
package com.pelnotor.xh_handwriting.utils;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.xh.xhcore.common.util.DensityUtil;

public class PaintUtils {
    private static Paint sEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static Paint sPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static Paint sRubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static Paint sBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static PorterDuffXfermode sXFerMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * The dash pattern is 4 px on and 8 px off, repeated, with phase 1 shifting where the pattern
     * starts.
     */
    private static DashPathEffect sAreaPathEffect = new DashPathEffect(new float[]{4, 8, 4, 8}, 1);
    /**
     * 2 dp is converted to pixels once, at class load.
     */
    private static float sDefStrokeWidth = DensityUtil.dp2px(2);

    static {
        sEdgePaint.setStrokeWidth(sDefStrokeWidth);
        sEdgePaint.setStyle(Paint.Style.STROKE);
        sEdgePaint.setPathEffect(sAreaPathEffect);
        sPathPaint.setStyle(Paint.Style.STROKE);
        sPathPaint.setStrokeWidth(sDefStrokeWidth);
        sPathPaint.setStrokeJoin(Paint.Join.ROUND);
        sPathPaint.setStrokeCap(Paint.Cap.ROUND);
        sRubberPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sRubberPaint.setStrokeJoin(Paint.Join.ROUND);
        sRubberPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The color stays on the shared edge paint until the next call changes it.
     */
    public static Paint updateDashPaint(int edgePaintColor) {
        sEdgePaint.setColor(edgePaintColor);
        return sEdgePaint;
    }

    public static Paint getAreaEdgePaint() {
        return updateDashPaint(Color.GRAY);
    }

    /***
     * @param pathEffect 路径效果
     * @param style 填充模式
     * @param color 画笔颜色
     * */
    public static Paint getPathPaint(PathEffect pathEffect, Paint.Style style, @ColorInt int color) {
        return getPathPaint(pathEffect, style, color, sDefStrokeWidth);
    }

    /***
     * @param pathEffect 路径效果
     * @param style 填充模式
     * @param color 画笔颜色
     * @param strokeWidth 宽度
     * */
    public static Paint getPathPaint(PathEffect pathEffect, Paint.Style style, @ColorInt int color, float strokeWidth) {
        // Compares by reference, so an equal but distinct PathEffect is still set. Null clears the
        // effect.
        if (sPathPaint.getPathEffect() != pathEffect) {
            sPathPaint.setPathEffect(pathEffect);
        }
        // Style, color and width are reset on every call because earlier callers may have changed
        // them.
        sPathPaint.setStyle(style);
        sPathPaint.setColor(color);
        sPathPaint.setStrokeWidth(strokeWidth);
        return sPathPaint;
    }

    public static Paint getRubberPaint(float strokeWidth) {
        sRubberPaint.setStrokeWidth(strokeWidth);
        // CLEAR turns every pixel the stroke covers transparent, which erases it. The path effect
        // is removed so the erased stroke is solid.
        sRubberPaint.setXfermode(sXFerMode);
        sRubberPaint.setPathEffect(null);
        return sRubberPaint;
    }

    public static Paint getBitmapPaint() {
        return sBitmapPaint;
    }

    /**
     * Changes the caller's own paint in place rather than a shared one.
     */
    public static void update(@NonNull Paint paint, @NonNull Paint.Style style, PathEffect pathEffect) {
        if (paint.getPathEffect() != pathEffect) {
            paint.setPathEffect(pathEffect);
        }
        paint.setStyle(style);
    }
}
