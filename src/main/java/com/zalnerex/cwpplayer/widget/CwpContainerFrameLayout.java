/*
 * FrameLayout that uses its own fixed layout size when a parent measures it without limits, as a
 * scrolling container does, and logs the measured size.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Only positive sizes apply, so MATCH_PARENT and WRAP_CONTENT, which are negative
            // constants, keep the parent's spec. Example: width 800 under an UNSPECIFIED spec
            // becomes EXACTLY 800; under EXACTLY or AT_MOST the parent's spec is used unchanged.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && params.width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && params.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure onMeasure:" + getMeasuredWidth()+" : "+getMeasuredHeight());
    }
}
