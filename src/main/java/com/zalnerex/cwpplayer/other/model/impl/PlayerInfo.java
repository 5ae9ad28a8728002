/*
 * Captures the calling app's package name from the launch Bundle, and the playback start time at
 * the moment the object is built.
 */
package com.zalnerex.cwpplayer.other.model.impl;

import android.os.Bundle;

/**
 * 播放信息记录
 */
public class PlayerInfo {
    private String appPackageName;
    private long startPlayTime = System.currentTimeMillis();

    public PlayerInfo(Bundle extras) {
        // extras must not be null, because getString is called on it directly.
        this.appPackageName = extras.getString("packageName");
    }

    public String getAppPackageName() {
        // Returns an empty string when the bundle had no packageName.
        return appPackageName == null ? "" : appPackageName;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * Stores nothing; it only returns the current time in milliseconds.
     */
    public long updateEndPlayTime() {
        return System.currentTimeMillis();
    }
}
