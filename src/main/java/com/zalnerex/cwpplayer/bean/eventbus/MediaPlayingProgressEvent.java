/*
 * Mutable event object that carries the current playback progress, a finished flag and a
 * courseware/page index pair. It holds no logic beyond getters and setters, so each field keeps
 * its Java default until it is set.
 */
package com.zalnerex.cwpplayer.bean.eventbus;

import android.util.Pair;

public class MediaPlayingProgressEvent {
    private int currentProgress;
    private boolean playFinished;
    /**
     * 课件当前播放进度：key为课件，value为当前页index
     */
    private Pair<Integer,Integer> coursewareIndex;

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isPlayFinished() {
        return playFinished;
    }

    public void setPlayFinished(boolean playFinished) {
        this.playFinished = playFinished;
    }

    /**
     * Returns null until setCoursewareIndex has been called.
     */
    public Pair<Integer,Integer> getCoursewareIndex() {
        return coursewareIndex;
    }

    public void setCoursewareIndex(Pair<Integer,Integer> coursewareIndex) {
        this.coursewareIndex = coursewareIndex;
    }
}
