package com.xh.player.presenter;

import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

/**
 * Public control surface of the course player. PlayerController forwards each call to PlayerView.
 */
public interface IPlayerController {

    /**
     * 加载工程文件
     * @param cwpPath 工程文件路径
     */
    void initCourse(String cwpPath);


    /**
     * 加载工程文件
     * @param cwpPath 工程文件路径
     * @param cwpDecodePsw 工程文件解密密码
     */
    void initCourse(String cwpPath, String cwpDecodePsw);


    /**
     * 开始播放
     */
    void startPlayer();


    /**
     * 从播放指定时间开始播放
     * @param playAtMsec 指定时间
     */
    void startPlayer(int playAtMsec);

    /**
     * pause playing the Course
     */
    void pausePlayer();

    /**
     * 在指定的时间暂停
     * @param pauseAtMsec 指定暂停的时间
     */
    void pausePlayer(int pauseAtMsec);

    /**
     * 恢复播放
     */
    void resumePlayer();

    /**
     * 设置是否将课件作为滚动的
     * @param enable true 启用滚动
     */
    void setScrollEnable(boolean enable);

    /**
     * 设置播放的速度
     * @param speed 值域范围 [1,2]
     */
    void setSpeed(float speed);

    /**
     * 获取课件的时长
     */
    int getDuration();

    /**
     * 此课件的当前播放状态
     */
    int getCurrentStatus();

    void setPlayerPrepareCallBack(IPlayerPrepareListener iPlayerPrepareCallBack);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener iPlayerProgressChangeCallBack);

    /**
     * True while the course is being rendered, as reported by the view.
     */
    boolean isInRendering();

    void setPlayerOnRenderingListener(IPlayerOnRenderingListener iPlayerOnRenderingListener);

    void setPlayStatusChangeListener(IPlayStatusChangeListener iPlayStatusChangeListener);

    void setPptAllWaysFullScreen(boolean enable);

    int[] getCourseWidthHeight();
}
