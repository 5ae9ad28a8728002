/*
 * FrameLayout that draws all its children scaled by canvasScale and keeps a list of background
 * ImageViews so they can be removed together. Background images must be added through
 * addBgImageView to be tracked. removeBgPictures removes only those tracked images, while
 * removeAfterImageView removes every child tagged "AfterImageView", tracked or not.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageContainerFrameLayout extends FrameLayout {
    public static String TAG = "ImageContainerFrameLayout";
    private List<ImageView> mImageViewList = new ArrayList<>();

    public ImageContainerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ImageContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float canvasScale = 1f;

    /**
     * 缩放大小为了配合canvas大小
     */
    public void setCanvasScale(float scale) {
        if (canvasScale == scale) {
            return;
        }
        if (scale <= 0) {
            return;
        }
        canvasScale = scale;
        // Only a redraw is needed, because scaling happens at draw time and layout is unchanged.
        invalidate();
    }

    public void addBgImageView(ImageView view) {
        addView(view);
        mImageViewList.add(view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvasScale != 1) {
            // Scales around the top-left corner and only for drawing: at 0.5, a child laid out at
            // x 200 appears at x 100, but layout and touch positions stay unscaled.
            canvas.scale(canvasScale, canvasScale);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure onMeasure:" + getMeasuredWidth() + " : " + getMeasuredHeight());
    }

    public void removeBgPictures() {
        for (ImageView view : mImageViewList) {
            removeView(view);
        }
        mImageViewList.clear();
    }

    public void removeAfterImageView() {
        // Matches are collected first because removing by index inside the loop would shift later
        // children down and skip some of them.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if ("AfterImageView".equals(childView.getTag())) {
                views.add(childView);
            }
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            removeView(view);
        }
        views.clear();
    }
}
