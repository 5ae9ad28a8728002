/*
 * A RelativeLayout that measures, lays out and draws exactly as its superclass does. Each of the
 * three overridden passes first runs the superclass step, then logs its arguments through XHLog,
 * but only when HandWritingViewHelper.DEBUG is set.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.utils.Utils;

public class GeometryRelativeLayout extends RelativeLayout {
    private static final String TAG = "GeometryRelativeLayout";

    public GeometryRelativeLayout(Context context) {
        super(context);
    }

    public GeometryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeometryRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring runs before the log, so the log shows the constraints the parent passed in,
        // not the size this layout chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (HandWritingViewHelper.DEBUG) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            XHLog.i(TAG, "widthMeasureSpec = [widthMode : " + Utils.getModeStr(widthMode) + ", widthSize : " + widthSize + "]" +
                         ", heightMeasureSpec = [heightMode : " + Utils.getModeStr(heightMode) + ", heightSize : " + heightSize + "]");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are already positioned when l, t, r and b are logged.
        super.onLayout(changed, l, t, r, b);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup skips onDraw by default unless it has a background or drawing is enabled, so
        // this log may never appear for a plain layout.
        super.onDraw(canvas);

        if (HandWritingViewHelper.DEBUG) {
            XHLog.i(TAG, "canvas = [" + canvas + "]");
        }
    }
}
