/*
 * A ScrollView that hands stylus touches to its children and lets finger touches scroll as usual.
 * Each time the framework asks whether to intercept a touch, the view reports the tool kind to an
 * optional callback. Stylus events report TAG_PEN, while every other tool type, including mouse or
 * eraser, reports TAG_TOUCH. Layout keeps the default behavior and only adds debug logging of the
 * new bounds.
 */
package com.pelnotor.xh_handwriting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.xh.xhcore.common.util.XHLog;

@Deprecated
public class ZuotiHandScrollView extends ScrollView{

    private final static String TAG = "ZuotiHandScrollView";
    /** 区分手指 */
    public static final int TAG_TOUCH = 0;
    /** 区分手写笔 */
    public static final int TAG_PEN = 1;

    /**
     * Optional listener; while it is null, touches are still routed the same way but nothing is
     * reported.
     */
    private HandScrollViewCallback callback;

    public interface HandScrollViewCallback{
        /**
         * @param tag 标识不同事件，例如区分手指或者手写笔
         */
        void back(int tag, Object data);
    }

    public HandScrollViewCallback getCallback(){
        return callback;
    }

    public void setCallback(HandScrollViewCallback callback){
        this.callback = callback;
    }

    public ZuotiHandScrollView(Context context){
        super(context);
    }

    public ZuotiHandScrollView(Context context, AttributeSet attrs,  int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public ZuotiHandScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onInterceptTouchEvent(MotionEvent event){
        int toolType = event.getToolType(0); //这里是获取第0根手指，多点触碰不考虑
        // Only the first pointer decides the route, so a finger touching after a stylus does not
        // change the result of this gesture.
        if(toolType == MotionEvent.TOOL_TYPE_STYLUS){
            if(HandWritingViewHelper.DEBUG){
                XHLog.i(TAG, "onInterceptTouchEvent() >>> toolType == TOOL_TYPE_STYLUS", new Object[0]);
            }
            if(callback != null){
                // The data argument is always null for both tags.
                callback.back(TAG_PEN, null);
            }
            // Returning false keeps the whole stylus gesture with the child, so a pen stroke never
            // scrolls the view.
            return false;
        }

        if(callback != null){
            callback.back(TAG_TOUCH, null);
        }

        // Non-stylus input falls back to ScrollView's normal drag detection, so a finger can still
        // scroll.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        if(HandWritingViewHelper.DEBUG){
            XHLog.i(TAG, "changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]",
                new Object[0]);
        }
    }

}
