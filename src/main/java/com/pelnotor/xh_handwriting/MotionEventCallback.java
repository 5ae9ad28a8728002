/*
 * Receives each touch event that the writing view has consumed.
 */
package com.pelnotor.xh_handwriting;

import android.view.MotionEvent;

/**
 * 手写控件消费掉的触摸事件回调
 */
public interface MotionEventCallback {
    void onTouchEvent(MotionEvent event);
}
