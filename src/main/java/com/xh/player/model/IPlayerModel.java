/*
 * Declares what a player backend offers its caller: loading course data, starting, pausing and
 * seeking playback, setting speed and status, and reading course size, background pictures,
 * actions, duration, handwriting view type and course type.
 */
package com.xh.player.model;

import android.graphics.Bitmap;
import android.util.Pair;

import com.xh.player.action.base.BaseAction;
import com.xh.player.action.pdf.PDFStrokesAction;

import java.util.List;

/**
 * 播放器业务层接口
 */

public interface IPlayerModel {
    void setCurrentStatus(int status);

    int getCurrentStatus();

    /**
     * 课程宽高
     */
    int[] getCourseWidthHeight();


    /**
     * 停止播放
     */
    void onDestroy();

    /**
     * 获取课程的背景图片
     */
    Pair<Bitmap, int[]>[] getCwpBgPictures();

    /**
     * 获取所有动作
     */
    List<BaseAction> getAllActions();

    /**
     * 获取课程总时长
     */
    int getDuration();


    /* 初始化课程数据 */
    void initCwpData();


    /**
     * 开始播放
     */
    void startPlayer();


    /**
     * 暂停播放
     */
    void pausePlayer();

    /**
     * 设置进度
     */
    void setPreviewTimePoint(int time);

    /**
     * 获取录制的时间点
     */
    int getRecordTimePoint();

    boolean equalsStatus(int position);

    /**
     * 设置播放速度
     */
    void setPlayerSpeed(float speed);

    int getPowerPointCanvasHeight();

    String getStrokeActionNotePath(PDFStrokesAction action);

    void seekTo(int seekProgress);

    int getHandWiringViewType();

    String getPptIndexFile();

    String getCourseType();
}
