/*
 * ImageView that stands in for another view during a switch. switchBuffer shows the target's
 * drawing-cache bitmap; switchCanvas turns the cache off and clears the image, so the two are
 * meant to be called as a pair in that order.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * @use 作为切换的缓冲层
 **/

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
     * 画布切换为缓冲层
     */
    public void switchBuffer(View target) {
        target.setDrawingCacheEnabled(true);
        Bitmap bitmap = target.getDrawingCache();
        // If no cache bitmap can be built, the previous image stays.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * 缓冲层切换为画布
     */
    public void switchCanvas(View target) {
        target.setDrawingCacheEnabled(false);
        setImageBitmap(null);
    }
}
