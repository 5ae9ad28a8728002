/*
 * WebView that logs its new size on each size change and refuses every touch event; the three
 * constructors pass straight through to WebView.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class UnTouchableWebView extends WebView {
    public UnTouchableWebView(Context context) {
        super(context);
    }

    public UnTouchableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnTouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("UnTouchableWebView:", " Width:" + getWidth() + " Height:" + getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 直接返回false，忽略所有触摸事件
        return false;
    }
}
