package com.zalnerex.cwpplayer.bean;

import com.xh.player.action.base.BaseVideoAction;

import java.util.List;

/**
 * The download of one video URL and the video actions that play it. success is null until the
 * download has ended.
 */
public class VideoDownloadInfo {

    private final String url;
    private List<BaseVideoAction> videoActions;
    private String path;
    private Boolean success;
    private int progress;

    public VideoDownloadInfo(String url) {
        this.url = url;
    }

    public List<BaseVideoAction> getVideoActions() {
        return videoActions;
    }

    public void setVideoActions(List<BaseVideoAction> videoActions) {
        this.videoActions = videoActions;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
