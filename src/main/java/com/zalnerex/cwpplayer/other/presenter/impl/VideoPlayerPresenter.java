/*
 * Relays XHVideoPlayer's back and completion events to the video view. The view is kept in its own
 * field, set in the constructor. onBack and onComplete each call the view's method of the same
 * name and add no logic of their own.
 */
package com.zalnerex.cwpplayer.other.presenter.impl;

import com.xh.xhcore.common.base.XhBasePresenter;
import com.zalnerex.cwpplayer.other.presenter.IVideoPlayerPresenter;
import com.zalnerex.cwpplayer.other.ui.IVideoPlayerView;
import com.zalnerex.cwpplayer.widget.XHVideoPlayer;

public class VideoPlayerPresenter extends XhBasePresenter<IVideoPlayerView> implements IVideoPlayerPresenter,
        XHVideoPlayer.VideoPlayerObserver{
    private IVideoPlayerView videoPlayerActivity;

    public VideoPlayerPresenter(IVideoPlayerView videoPlayerView) {
        this.videoPlayerActivity = videoPlayerView;
    }

    @Override
    public void onBack() {
        videoPlayerActivity.onBack();
    }

    @Override
    public void onComplete() {
        videoPlayerActivity.onComplete();
    }
}
