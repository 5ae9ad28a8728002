/*
 * Parcelable holder for nine on/off switches that outside callers set to control the player. Every
 * switch starts false. writeToParcel stores each one as a single byte in a fixed order, and the
 * Parcel constructor reads them back in that same order. The Parcel constructor is reached through
 * CREATOR.
 */
package com.zalnerex.cwpplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 外部设置控制 */
public class OutSideSetControlBean implements Parcelable {
    /** 外部设置开关 */
    private boolean outSideSetSwitch = false;
    /** 进度条控制 */
    private boolean progressControlEnabled = false;
    /** 显示返回按钮 */
    private boolean backBtnEnabled = false;
    /**课件中的网络视频,外部设置进度条  */
    private boolean webVideoProgressControlEnabled = false;
    /**课件中的网络视频,外部设置返回按钮  */
    private boolean webVideoBackBtnEnabled = false;
    /**播放结束是否显示动画 */
    private boolean endPlayAnimation = false;
    /**是否插入关键帧 */
    private boolean needShowKey = false;
    /**是否发送同步信息给作为后续云同步用 */
    private boolean sendSyncInfo = false;
    /**进度拖动缓存功能是否使用 */
    private boolean progressDragCacheEnable = false;

    /**
     * Leaves every switch at its default false.
     */
    public OutSideSetControlBean() {
    }

    public boolean isProgressDragCacheEnable() {
        return progressDragCacheEnable;
    }

    public void setProgressDragCacheEnable(boolean progressDragCacheEnable) {
        this.progressDragCacheEnable = progressDragCacheEnable;
    }

    public boolean isOutSideSetSwitch() {
        return outSideSetSwitch;
    }

    public void setOutSideSetSwitch(boolean outSideSetSwitch) {
        this.outSideSetSwitch = outSideSetSwitch;
    }

    public boolean isProgressControlEnabled() {
        return progressControlEnabled;
    }

    public void setProgressControlEnabled(boolean progressControlEnabled) {
        this.progressControlEnabled = progressControlEnabled;
    }

    public boolean isBackBtnEnabled() {
        return backBtnEnabled;
    }

    public void setBackBtnEnabled(boolean backBtnEnabled) {
        this.backBtnEnabled = backBtnEnabled;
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

    public boolean isEndPlayAnimation() {
        return endPlayAnimation;
    }

    public void setEndPlayAnimation(boolean endPlayAnimation) {
        this.endPlayAnimation = endPlayAnimation;
    }

    public boolean isNeedShowKey() {
        return needShowKey;
    }

    public void setNeedShowKey(boolean needShowKey) {
        this.needShowKey = needShowKey;
    }

    public boolean isSendSyncInfo() {
        return sendSyncInfo;
    }

    public void setSendSyncInfo(boolean sendSyncInfo) {
        this.sendSyncInfo = sendSyncInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only bytes are written and there are no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false. This write order must match
        // the read order in the Parcel constructor exactly. A new field must be added at the same
        // position in both places, or every later flag will be read from the wrong byte.
        dest.writeByte(this.outSideSetSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.progressControlEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.backBtnEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.webVideoProgressControlEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.webVideoBackBtnEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.endPlayAnimation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needShowKey ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendSyncInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.progressDragCacheEnable ? (byte) 1 : (byte) 0);
    }

    protected OutSideSetControlBean(Parcel in) {
        // Any nonzero byte reads as true, so 1 becomes true and 0 becomes false. Reads follow the
        // exact write order of writeToParcel.
        this.outSideSetSwitch = in.readByte() != 0;
        this.progressControlEnabled = in.readByte() != 0;
        this.backBtnEnabled = in.readByte() != 0;
        this.webVideoProgressControlEnabled = in.readByte() != 0;
        this.webVideoBackBtnEnabled = in.readByte() != 0;
        this.endPlayAnimation = in.readByte() != 0;
        this.needShowKey = in.readByte() != 0;
        this.sendSyncInfo = in.readByte() != 0;
        this.progressDragCacheEnable = in.readByte() != 0;

    }

    /**
     * Android's Parcelable machinery uses this public static CREATOR to rebuild instances from a
     * parcel. createFromParcel goes through the Parcel constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<OutSideSetControlBean> CREATOR = new Parcelable.Creator<OutSideSetControlBean>() {
        @Override
        public OutSideSetControlBean createFromParcel(Parcel source) {
            return new OutSideSetControlBean(source);
        }

        @Override
        public OutSideSetControlBean[] newArray(int size) {
            return new OutSideSetControlBean[size];
        }
    };
}
