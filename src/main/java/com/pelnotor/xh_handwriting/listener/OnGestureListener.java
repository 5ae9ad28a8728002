/*
 * Gets the detector's drag and fling callbacks. The scale callbacks come from the inherited
 * ScaleGestureDetector interface.
 */
package com.pelnotor.xh_handwriting.listener;

import android.view.ScaleGestureDetector;

/**
 * 缩放之外的拖动、惯性滑动回调
 */
public interface OnGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    /** 释放持有的父控件引用 */
    void release();
}
