/*
 * ScrollView whose position can be driven from outside and reported back, and whose touch handling
 * can be switched off so a drawing view can take the input. handlerAction scales an incoming
 * position by canvasScale and records the y value for onLayout to reapply once. onOverScrolled
 * reports the current position to the IScrollRecorder. Two flags, set through
 * setDisallowInterceptTouchEvent and requestInterceptTouchEvent, decide whether touches are
 * intercepted, consumed without scrolling, or handled normally.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DrawableScrollView extends ScrollView implements MineHandWriteView.InterceptTouchHelper {

    private static final String TAG = "DrawableScrollView";
    private float canvasScale = 1f;

    public DrawableScrollView(Context context) {
        super(context);
    }

    public DrawableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 缩放大小为了配合canvas大小
     */
    public void setCanvasScale(float scale) {
        // Only stores the factor used by handlerAction; unchanged or non-positive values are
        // ignored.
        if (canvasScale == scale) {
            return;
        }
        if (scale <= 0) {
            return;
        }
        canvasScale = scale;
        invalidate();
    }

    IScrollRecorder scrollRecorder;

    public void setScrollRecorder(IScrollRecorder recorder) {
        scrollRecorder = recorder;
    }

    public interface IScrollRecorder {
        // 请注意：禁止在这个方法内部执行scrollTo操作
        void onScrollChange(int scrollX, int scrollY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollRecorder != null) {
            // Positions set directly with scrollTo do not pass through onOverScrolled, so
            // programmatic moves are not echoed back to the recorder.
            onScrollChangeRunnable.run();
        }
    }

    private int lastScrollY;

    public void handlerAction(int scrollX, int scrollY) {
        // The compound assignment truncates to int: 100 with scale 1.5 becomes 150, and 101
        // becomes 151.
        scrollY *= canvasScale;
        // Recorded before the early return, so the next layout restores it even when this call
        // does not move.
        lastScrollY = scrollY;
        if (getScrollX() == scrollX && getScrollY() == scrollY) {
            //完全滑动到同一个位置，则不需要重绘
            return;
        }
        scrollTo(scrollX, scrollY);
    }

    private Runnable onScrollChangeRunnable = new Runnable() {
        @Override
        public void run() {
            scrollRecorder.onScrollChange(getScrollX(), getScrollY());
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // -1 marks that no restore is pending. lastScrollY starts at 0, so the first layout
        // scrolls to the top.
        if (lastScrollY != -1) {
            // 布局后恢复到记录的滚动位置
            scrollTo(getScrollX(), lastScrollY);
            lastScrollY = -1;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (x == getScrollX() && y == getScrollY()) {
            return;
        }
        // -1 is the no-restore marker used by onLayout, so it never becomes a real scroll
        // position.
        if (y == -1) {
            return;
        }
        super.scrollTo(x, y);
    }

    boolean disallowInterceptTouchEvent = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disallowed, child views keep every touch stream.
        return !disallowInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        // Only stores the flag; it does not call requestDisallowInterceptTouchEvent on any parent.
        disallowInterceptTouchEvent = disallow;
    }

    boolean isInterceptTouchEvent;

    public void requestInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While this is set, every touch is reported as handled without scrolling, and scrollBy
        // below is ignored.
        return isInterceptTouchEvent || super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX
            , int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Non-touch callers get false without any movement, so only touch-driven scrolling reaches
        // the framework's over-scroll handling.
        if (!isTouchEvent) {
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY
                , maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (!isInterceptTouchEvent) {
            super.scrollBy(x, y);
        }
    }
}
