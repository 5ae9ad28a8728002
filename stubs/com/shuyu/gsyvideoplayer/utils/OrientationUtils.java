// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.utils;

/** Follows the screen's rotation in the library; this stand-in never listens, so there is nothing to release. */
public class OrientationUtils {
    public void releaseListener() {
    }
}
