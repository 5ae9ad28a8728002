/*
 * A ScrollView that reports its scroll offsets to an optional recorder, accepts programmatic
 * scrolls in unscaled units, and lets outside code turn off its touch handling. handlerScroll and
 * onOverScrolled both write lastScrollY, and onLayout scrolls back to that value after every
 * layout. The recorder is called from onOverScrolled only. Two flags gate touch handling:
 * disallowInterceptTouchEvent stops interception, so children get gestures, and
 * isInterceptTouchEvent makes the view consume touches without scrolling.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DrawableScrollView extends ScrollView implements MineHandWriteView.InterceptTouchHelper {

    private static final String TAG = DrawableScrollView.class.getSimpleName();

    /**
     * Gets the current offsets after each over-scroll callback; while null, nothing is reported.
     */
    IScrollRecorder scrollRecorder;
    /**
     * Multiplier applied only to the y passed to handlerScroll; setCanvasScale keeps it positive.
     */
    private float canvasScale = 1f;
    /**
     * Target that onLayout restores: the scaled y from handlerScroll, or the real offset recorded
     * in onOverScrolled.
     */
    private int lastScrollY;
    /**
     * When true, onInterceptTouchEvent returns false without asking ScrollView, so children keep
     * the whole gesture.
     */
    boolean disallowInterceptTouchEvent = false;
    /**
     * When true, onTouchEvent swallows events and scrollBy does nothing.
     */
    boolean isInterceptTouchEvent;

    public DrawableScrollView(Context context) {
        super(context);
    }

    public DrawableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    /**
     * Ignores repeats and values of zero or below, so 0 or -1 leaves the previous scale in place.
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

    public void setScrollRecorder(IScrollRecorder scrollRecorder) {
        this.scrollRecorder = scrollRecorder;
    }

    public interface IScrollRecorder {
        void onScrollChange(int l, int t);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        lastScrollY = getScrollY();
        if (scrollRecorder != null) {
            // The runnable is run directly on this thread, not posted.
            onScrollChangeRunnable.run();
        }
    }

    private Runnable onScrollChangeRunnable = new Runnable() {
        @Override
        public void run() {
            scrollRecorder.onScrollChange(getScrollX(), getScrollY());
        }
    };

    /**
     * y is in unscaled units and the product is truncated: y=200 with canvasScale 1.5 scrolls to
     * 300.
     */
    public void handlerScroll(final int x, final int y) {
        lastScrollY = (int) (y * canvasScale);
        this.scrollTo(x, lastScrollY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout restores the last handlerScroll or user-scrolled position. A scroll clamped
        // before the content grew is re-applied here.
        if (lastScrollY != getScrollY()) {
            scrollTo(getScrollX(), lastScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // A target equal to the current offsets skips the super call; y of -1 drops the whole
        // call, so x is not applied either.
        if (x == getScrollX() && y == getScrollY()) {
            return;
        }
        if (y == -1) {
            return;
        }
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disallowInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        // Only stores the flag. It does not reach parent views, and no new gesture resets it, so
        // it stays until set again.
        this.disallowInterceptTouchEvent = disallowInterceptTouchEvent;
    }

    public void requestInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the events from the parent, but skipping super means no drag
        // scrolling happens.
        if (isInterceptTouchEvent) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void scrollBy(int x, int y) {
        // Blocks programmatic relative scrolls while touches are being swallowed.
        if (isInterceptTouchEvent) {
            return;
        }
        super.scrollBy(x, y);
    }
}
