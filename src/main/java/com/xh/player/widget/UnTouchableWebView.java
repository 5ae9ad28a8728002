/*
 * A WebView that ignores touches itself: onTouchEvent always returns false without calling the
 * WebView's own handling, so touches neither scroll nor click the page and are left for the
 * parent. Size changes are logged.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class UnTouchableWebView extends WebView {
    public UnTouchableWebView(Context context) {
        super(context);
    }

    public UnTouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        Log.d("UnTouchableWebView:", " Width:"+getWidth()+" Height:"+getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
