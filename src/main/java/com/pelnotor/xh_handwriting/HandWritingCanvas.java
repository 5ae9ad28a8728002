/*
 * Keeps an off-screen ARGB_8888 bitmap the size of the writing area. Draw calls paint into it
 * through its own Canvas, and drawCanvasBitmap copies it at the origin onto another canvas.
 */
package com.pelnotor.xh_handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 画板: 已落笔的笔迹画在此位图上, 绘制时整体贴到View的Canvas。
 * The bitmap keeps an alpha channel, so a CLEAR paint (rubber) makes pixels transparent.
 */
public class HandWritingCanvas {
    public final int width;
    public final int height;
    private final Bitmap mBitmap;
    private final Canvas mCanvas;

    public HandWritingCanvas(int width, int height) {
        this.width = width;
        this.height = height;
        // Each pixel takes four bytes, so 1000 by 800 uses about 3.2 MB. Width and height must be
        // positive or createBitmap throws.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    public void drawPath(Path path, Paint paint) {
        mCanvas.drawPath(path, paint);
    }

    public void drawRectF(RectF rectF, Paint paint) {
        mCanvas.drawRect(rectF, paint);
    }

    public void drawCanvasBitmap(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mBitmap, 0, 0, paint);
    }

    public void clearCanvas() {
        // Makes every pixel fully transparent and keeps the same bitmap and Canvas for reuse.
        mBitmap.eraseColor(Color.TRANSPARENT);
    }
}
