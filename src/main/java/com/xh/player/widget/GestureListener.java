/*
 * Turns touch gestures on an XhExoVideoPlayer into player actions: a confirmed single tap toggles
 * play and pause when playback is allowed, a long press goes to the stored long-click listener
 * when interaction is allowed, and double taps are consumed and do nothing.
 */
package com.xh.player.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final XhExoVideoPlayer videoPlayer;

    GestureListener(XhExoVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The tap is consumed even when playback is blocked.
        if (!videoPlayer.canPlay()) {
            return true;
        }
        videoPlayer.runOnUiThread(() -> videoPlayer.switchPlay());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!videoPlayer.isInteractive()) return;
        if (videoPlayer.mOnLongClickListener != null) {
            // The listener receives the player's grandparent, so the player has to sit at least
            // two levels deep under a View.
            videoPlayer.mOnLongClickListener.onLongClick((View) videoPlayer.getParent().getParent());
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }


}
