/*
 * A FrameLayout that draws all its children scaled by canvasScale. Background ImageViews added
 * through addBgImageView are tracked in a list, so removeBgPictures removes exactly those.
 * removeAfterImageView instead removes any child tagged "AfterImageView", however it was added.
 * The scale is applied only in dispatchDraw, so measurement and layout use unscaled sizes.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageContainerFrameLayout extends FrameLayout {

    public static String TAG = ImageContainerFrameLayout.class.getSimpleName();

    /**
     * Views added through addBgImageView, in add order; emptied by removeBgPictures.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();

    private float canvasScale = 1f;

    public ImageContainerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ImageContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repeats and values of zero or below are ignored, so canvas.scale never gets zero or a
     * negative factor; invalidate redraws at the new factor.
     */
    public void setCanvasScale(float canvasScale) {
        if (this.canvasScale == canvasScale) {
            return;
        }
        if (canvasScale <= 0) {
            return;
        }
        this.canvasScale = canvasScale;
        invalidate();
    }

    public void addBgImageView(ImageView iv) {
        // addView throws IllegalStateException if the view already has a parent, and then the view
        // is not tracked.
        addView(iv);
        mImageViewList.add(iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void removeBgPictures() {
        // Removes only tracked views; other children stay.
        for (ImageView imageView : mImageViewList) {
            removeView(imageView);
        }
        mImageViewList.clear();
    }

    public void removeAfterImageView() {
        // Matches are collected first, because removing children inside the index loop would shift
        // the later ones down and skip some.
        List<View> removeViewList = new ArrayList<>();
        for (int j = 0; j < getChildCount(); j++) {
            View childAt = getChildAt(j);
            // Calling equals on the literal handles children whose tag is null.
            if ("AfterImageView".equals(childAt.getTag())) {
                removeViewList.add(childAt);
            }
        }
        for (int i = 0; i < removeViewList.size(); i++) {
            removeView(removeViewList.get(i));
        }
        removeViewList.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Scales around the top-left origin, so 0.5 draws the children at half size anchored at
        // the corner; the background, which View.draw paints before dispatchDraw, is not scaled.
        if (canvasScale != 1) {
            canvas.scale(canvasScale, canvasScale);
        }
        super.dispatchDraw(canvas);
    }
}
