/*
 * Holds statistics data parsed from a JSON string, keeps the highest play progress seen in it, and
 * reports it as event type 2010. parseExtrasBuryData must run first; until valid JSON is parsed,
 * the other two methods do nothing.
 */
package com.zalnerex.cwpplayer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.statistic.DataCollectionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerBury {
    private static final int PLAY_BURY_EVENT_TYPE = 2010;
    private static final String KEY_PLAY_PROGRESS = "playProgress";
    /**
     * 埋点数据，保存上一次记录的播放进度
     */
    private JSONObject playerExtrasBuryData;

    /**
     * 解析播放页面传递过来的埋点数据
     *
     * @param extras String
     */
    public void parseExtrasBuryData(String extras) {
        // Empty input keeps any previously parsed data; invalid JSON clears it.
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            // 传递过来的JSON数据仅作为一个基础数据。
            playerExtrasBuryData = new JSONObject(extras);
        } catch (JSONException e) {
            playerExtrasBuryData = null;
            e.printStackTrace();
        }
    }

    /**
     * 收集微课播放过程中的进度信息。
     *
     * @param playProgress 当前播放的进度
     */
    public void recordPlayProcessBury(long playProgress) {
        if (playerExtrasBuryData == null) {
            return;
        }
        try {
            // Progress only grows: with 5000 stored, 4000 is ignored and 6000 replaces it.
            if (playerExtrasBuryData.has(KEY_PLAY_PROGRESS)
                    && playProgress <= playerExtrasBuryData.getLong(KEY_PLAY_PROGRESS)) {
                return;
            }
            playerExtrasBuryData.put(KEY_PLAY_PROGRESS, playProgress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置并上报埋点数据。
     */
    public void dumpBuryData() {
        if (playerExtrasBuryData == null) {
            return;
        }
        Log.e("dumpBuryData", playerExtrasBuryData.toString());
        // Sends the whole JSON, including the last recorded progress, then asks the collector to
        // dump pending data.
        DataCollectionUtil.setBury(PLAY_BURY_EVENT_TYPE, "微课播放记录", playerExtrasBuryData.toString());
        DataCollectionUtil.dumpBury();
    }
}
