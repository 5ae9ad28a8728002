/*
 * Parcelable bundle of what a video player needs: a video path and title, plus four flags covering
 * outside settings, control, and web-video progress bar and back button. The two strings are
 * written first and the four flags follow as one byte each, and the Parcel constructor reads them
 * back in the same order.
 */
package com.zalnerex.cwpplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayerNeedInfoBean implements Parcelable {
    private String videoPath;
    private String videoTitle;
    private boolean outsideSeted;
    private boolean canControl;
    private boolean webVideoProgressControlEnabled;
    private boolean webVideoBackBtnEnabled;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean getOutsideSeted() {
        return outsideSeted;
    }

    public void setOutsideSeted(boolean outsideSeted) {
        this.outsideSeted = outsideSeted;
    }

    public boolean isCanControl() {
        return canControl;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    public boolean isWebVideoProgressControlEnabled() {
        return webVideoProgressControlEnabled;
    }

    public void setWebVideoProgressControlEnabled(boolean webVideoProgressControlEnabled) {
        this.webVideoProgressControlEnabled = webVideoProgressControlEnabled;
    }

    public boolean isWebVideoBackBtnEnabled() {
        return webVideoBackBtnEnabled;
    }

    public void setWebVideoBackBtnEnabled(boolean webVideoBackBtnEnabled) {
        this.webVideoBackBtnEnabled = webVideoBackBtnEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so an unset path or title
        // survives the round trip unchanged.
        dest.writeString(this.videoPath);
        dest.writeString(this.videoTitle);
        // Flags are written as 1 or 0 after both strings. The read order in the Parcel constructor
        // must stay identical.
        dest.writeByte(this.outsideSeted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canControl ? (byte) 1 : (byte) 0);
        dest.writeByte(this.webVideoProgressControlEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.webVideoBackBtnEnabled ? (byte) 1 : (byte) 0);
    }

    public VideoPlayerNeedInfoBean() {
    }

    protected VideoPlayerNeedInfoBean(Parcel in) {
        this.videoPath = in.readString();
        this.videoTitle = in.readString();
        // Any nonzero byte reads as true.
        this.outsideSeted = in.readByte() != 0;
        this.canControl = in.readByte() != 0;
        this.webVideoProgressControlEnabled = in.readByte() != 0;
        this.webVideoBackBtnEnabled = in.readByte() != 0;
    }

    /**
     * Android's Parcelable machinery uses this CREATOR to rebuild the bean through the Parcel
     * constructor.
     */
    public static final Creator<VideoPlayerNeedInfoBean> CREATOR = new Creator<VideoPlayerNeedInfoBean>() {
        @Override
        public VideoPlayerNeedInfoBean createFromParcel(Parcel source) {
            return new VideoPlayerNeedInfoBean(source);
        }

        @Override
        public VideoPlayerNeedInfoBean[] newArray(int size) {
            return new VideoPlayerNeedInfoBean[size];
        }
    };
}
