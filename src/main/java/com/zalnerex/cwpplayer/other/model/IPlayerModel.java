/*
 * Contract for the player's data side. It supplies courseware data such as keys, timing points,
 * actions, background pictures and key pairs. It tracks status, section position and cwp position,
 * and drives playback through start, pause, seek, finish and destroy calls. It also persists
 * progress and keys to files. The interface itself enforces no call order; that is left to each
 * implementation.
 */
package com.zalnerex.cwpplayer.other.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.xh.player.action.base.BaseAction;

import java.util.List;

/**
 * <p/>
 * 播放器接口
 * 相关数据逻辑处理接口
 */
public interface IPlayerModel {

    Object[] getKeys();

    int[] getTimes();

    List<BaseAction> getAllActions();

    /**
     * Each element pairs a background bitmap with an int array for that picture.
     */
    Pair<Bitmap, int[]>[] getCwpBgPictures();

    Pair<Integer, Integer>[] getKeyPairs();

    String[][] getKeyInfoArray();

    String getCourseType();

    int getHandWritingType();

    /**
     * 当前cwp的实体数量
     * @return 实体数量
     */
    int getCurrCwpEntitySize();

    /**
     * 获取cwp的总长度
     * @return cwp总长度
     */
    int getCwpLength();

    /**
     * 设置预览的时间点
     * @param previewTimePoint 预览时间
     */
    void setPreviewTimePoint(int previewTimePoint);

    /**
     * 设置当前时间点
     * @param recordTimePoint 当前时间
     */
    void setRecordTimePoint(int recordTimePoint);

    /**
     * 获取当前录制时间点
     * @return 当前录制时间
     */
    int getRecordTimePoint();

    boolean equalsStatus(int status);

    int getCurrentStatus();

    void onDestroy();

    void pausePlayer();

    void seekTo(int seekProgress);

    void createMultipleCWPKeyIds();

    int getCurSectionPos();

    void setCurSectionPos(int curSectionPos);

    int getCurCwpPos();

    /**
     * The parameter is named as a section position, but the method name sets the cwp position;
     * setCurSectionPos is the separate setter for the section.
     */
    void setCurrCwpPosition(int curSectionPosition);

    void onPlayFinished();

    void setCurrentStatus(int currentStatus);

    int getDuration();

    void handlerExtras(Bundle extras);

    int getCurrentMediaPlayerProgress();

    /**
     * Counterpart of readProgressFromFile; the flag passed in tells whether playback had finished
     * when the progress was saved.
     */
    void writeProgressToFile(boolean playFinish);

    boolean readProgressFromFile();

    void startPlayer();

    int[] getRecoverProgressData();

    /**
     * 初始化cwp数据
     */
    void initCwpData();

    String getCourseRootPath();

    String getPptIndexFile();

    int getPowerPointCanvasHeight();

    boolean isInitError();

    String getPdfFilePath();

    void writeKeysToFile();

    String getKeyString();
}
