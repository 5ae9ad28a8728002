package com.zalnerex.cwpplayer.other.model;

/**
 * <p/>
 * 录制视频播放接口
 * 相关数据逻辑处理接口
 */
public interface IVideoPlayerModel {
}
