/*
 * A FrameLayout that keeps its fixed layout size when a parent measures it without limits. It also
 * reports touches it handles itself to a callback that toggles a control panel.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CwpContainerFrameLayout extends FrameLayout {

    public static String TAG = "CwpContainerFrameLayout";

    public CwpContainerFrameLayout(Context context) {
        super(context);
    }

    public CwpContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CwpContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only an UNSPECIFIED spec with a positive layout size is changed, so MATCH_PARENT and
     * WRAP_CONTENT, which are negative constants, pass through; e.g. a width of 300 px inside an
     * unbounded parent is measured as exactly 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    && layoutParams.width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    && layoutParams.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent runs only for events that no child consumed, and the callback fires on each
        // of them, down, move and up alike; the return value still comes from FrameLayout.
        if (actionCallBack != null) {
            actionCallBack.switchControlPanel();
        }
        return super.onTouchEvent(event);
    }

    private ActionCallBack actionCallBack;

    public void setActionCallBack(ActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    public interface ActionCallBack {
        /**
         * 切换控制面板
         */
        void switchControlPanel();
    }
}
