// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/** The layout comes from the subclass's getLayoutId(). */
public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {
    private StandardVideoAllCallBack standardVideoAllCallBack;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack standardVideoAllCallBack) {
        this.standardVideoAllCallBack = standardVideoAllCallBack;
    }
}
