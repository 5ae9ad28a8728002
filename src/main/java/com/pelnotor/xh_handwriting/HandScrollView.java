/*
 * A ScrollView that hands touch streams to its children when their first pointer is a stylus, so a
 * pen stroke is not taken over as a scroll. Fingers and other tools scroll as usual. Layout is
 * unchanged and only logged when HandWritingViewHelper.DEBUG is set.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.xh.xhcore.common.util.XHLog;

/**
 * @Description: 手写笔(stylus)触摸时不拦截事件, 交由子View处理
 */
public class HandScrollView extends ScrollView {
    private static final String TAG = HandScrollView.class.getSimpleName();

    public HandScrollView(Context context) {
        super(context);
    }

    public HandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only pointer index 0 is checked, so a stylus that joins as a second pointer while a
        // finger is down does not stop interception. TOOL_TYPE_ERASER counts as a non-stylus tool
        // here.
        int toolType = ev.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "onInterceptTouchEvent() >>> toolType == TOOL_TYPE_STYLUS");
            }
            // Declining to intercept lets the child under the pen receive the whole stroke. The
            // ScrollView still gets the event through its own onTouchEvent if no child consumes
            // it.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
        }
    }
}
