/*
 * An image view that stands in for another view by showing a bitmap of that view's drawing cache,
 * and can go back to empty.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 切换canvas到纹理
 */
public class CanvasBufferLayer extends AppCompatImageView {

    public CanvasBufferLayer(Context context) {
        super(context);
    }

    public CanvasBufferLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasBufferLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开启绘图缓存，并将view的缓存bitmap显示出来
     */
    public void switchBuffer(View view) {
        // getDrawingCache can return null, for instance before the view has a size; the image then
        // stays as it was.
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        if (bmp != null) {
            setImageBitmap(bmp);
        }
    }


    public void switchCanvas(View view) {
        view.setDrawingCacheEnabled(false);
        setImageBitmap(null);
    }
}
