/*
 * Common contract for the audio players: init with a path, then start, pause, seek, change speed
 * and release. Progress and completion are reported through PlayProgressCallBack.
 */
package com.xh.player.audio;

/**
 *统一的播放器接口
 *
 */
public interface IPlayerManager {
	void initMediaPlayer(String audioUrl);
	void startMediaPlayer();
	void pauseMediaPlayer();
	void releaseMediaPlayer();
	void setSpeed(float speed);
	void seekToProgress(int progress);
	/**
	 * Decoder hooks, which players that do no frame decoding leave empty.
	 */
	void onDecodeAmrFrame(short[] pcm);
	void onDecodeComplete();
	interface PlayProgressCallBack{
		void onProgressChange(int progress);
		void onCourseAudioPlayCompleted();
	}
	//设置回调
	void setCallBack(PlayProgressCallBack callBack);

	//获取播放时长
	int getDuration();
	
	//获取当前播放时间
	int getCurrentPosition();
}
