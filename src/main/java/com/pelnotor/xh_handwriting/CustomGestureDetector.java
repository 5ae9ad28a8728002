/*
 * Turns one touch stream into scale, drag and fling callbacks on a single listener. Each event
 * goes to the scale detector first. The action switch then keeps the last position, a drag flag
 * and a velocity tracker, all of which live from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
 * isScaling and isDragging let a caller decide how to treat the same event.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.pelnotor.xh_handwriting.listener.OnGestureListener;

/**
 * Pinch goes to a ScaleGestureDetector. A pointer that travels past the touch slop drags, and a
 * drag released fast enough flings.
 */
public class CustomGestureDetector {
    private final ScaleGestureDetector mScaleDetector;
    private final OnGestureListener mListener;
    /**
     * Both values come from ViewConfiguration and are scaled for screen density. The slop is a
     * distance in pixels and the velocity is in pixels per second.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    /**
     * Non-null only between ACTION_DOWN and the up or cancel that recycles it. A move or up with
     * no earlier down finds it null, which is why it is checked.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    /**
     * This is the anchor for the next delta. It stays at the down point until dragging starts, so
     * the slop test measures total travel from touch-down.
     */
    private float mLastTouchX;
    private float mLastTouchY;

    public CustomGestureDetector(Context context, OnGestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mListener = listener;
        mScaleDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the switch so the scale detector sees every event, including the pointer
        // changes the switch only partly handles.
        mScaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                mLastTouchX = x;
                mLastTouchY = y;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // With a slop of 8, a travel of (5, 6) measures about 7.8 and does not start a
                    // drag, while (6, 6) measures about 8.5 and does. Once set, the flag holds
                    // until up or cancel, and the first onDrag carries the whole travel.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The first pointer's position changes meaning when a finger comes or goes, so
                // the next move is measured from here.
                int index = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0) ? 1 : 0;
                mLastTouchX = event.getX(index);
                mLastTouchY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // 1000 makes the velocity pixels per second, the unit of mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    float velocityY = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= mMinimumVelocity) {
                        // The velocities are negated, so the listener gets the direction opposite
                        // to the finger's motion. The start point is the last drag position.
                        mListener.onFling(mLastTouchX, mLastTouchY, -velocityX, -velocityY);
                    }
                }
                recycleVelocityTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mIsDragging = false;
                break;
        }
        // Every event is claimed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Nulling after recycle stops a later move or up from using a tracker already returned to the
     * pool.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
