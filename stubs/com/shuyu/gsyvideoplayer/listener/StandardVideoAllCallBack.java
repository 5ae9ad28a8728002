// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.listener;

/** The player's event callbacks; the code only clears them (null), so no event is declared. */
public interface StandardVideoAllCallBack {
}
