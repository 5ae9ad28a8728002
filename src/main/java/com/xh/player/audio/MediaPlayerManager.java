/*
 * Wraps an Android MediaPlayer behind IPlayerManager. initMediaPlayer releases any old player,
 * builds a new one, and for a valid file prepares it and leaves it paused near the start.
 * startMediaPlayer plays, applies the speed and starts a single-thread executor whose task reports
 * the position about every 32 ms while playing. Completion shuts that executor down and reports
 * the full duration and then completion.
 */
package com.xh.player.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

import com.xh.common.util.file.FileUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装MediaPlayer
 *
 */
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, IPlayerManager {

	private static final String TAG = "MediaPlayerManager";

	private MediaPlayer mediaPlayer;

	private PlayProgressCallBack callBack;//通过接口把当前播放状态发送给观察者
	
	private ExecutorService mService;
	private float speed = 1.0f;

	@Override
	public void onDecodeAmrFrame(short[] pcm) {

	}

	@Override
	public void onDecodeComplete() {

	}


	/**改变课程音频播放速度**/

	@Override
	public void setSpeed(float speed) {
		// An unchanged speed returns early. A new speed is applied at once only while playing, and
		// otherwise at the next start through updateSpeed.
		if (speed == this.speed){
			return;
		}
		this.speed = speed;
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			updateSpeed();
		}
	}
	private void updateSpeed() {
		// Playback params need API 23 (M), so on older versions the speed is not applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
		}
	}

	@Override
	public void setCallBack(PlayProgressCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void initMediaPlayer(String path) {
		if (mediaPlayer != null) {
			releaseMediaPlayer();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(false);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setMediaPlayData(path);
	}

	private void setMediaPlayData(String path) {
		// An invalid file returns with the player created but with no data source set.
		boolean invalidFile = FileUtils.invalidFile(path);
		if (invalidFile)
			return;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// 是否循环
			mediaPlayer.setLooping(false);
			mediaPlayer.setVolume(1, 1);
			// start followed by pause moves the prepared player into the paused state, ready for
			// the next start.
			mediaPlayer.start();
			mediaPlayer.pause();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			updateSpeed();
			// Each start shuts down the previous executor and creates a new one. Its reporting
			// loop ends by itself once playback stops.
			if (mService != null)
				mService.shutdown();
			mService = Executors.newSingleThreadExecutor();
			if (!mService.isShutdown())
				mService.execute(new SendPlayProgress());
		}
	}

	@Override
	public void pauseMediaPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Nulling the field makes the reporting loop, which checks mediaPlayer for null, exit.
			mediaPlayer = null;
		}
		// shutdownNow interrupts the reporting task, but SystemClock.sleep ignores interrupts, so
		// the loop ends at its next check.
		if (mService != null)
			mService.shutdownNow();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		if (mService != null) {
			mService.shutdownNow();
		}
		if (callBack != null) {
			// The duration is sent as the final progress so the observer reaches the end before
			// the completion call.
			callBack.onProgressChange(mediaPlayer.getDuration());
			callBack.onCourseAudioPlayCompleted();
		}
		onDecodeComplete();
	}

	@Override
	public void seekToProgress(int progress) {
		if (mediaPlayer != null){
			mediaPlayer.seekTo(progress);
		}
	}

	@Override
	public int getDuration() {
		// Returns 0 before init or after release.
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	private class SendPlayProgress implements Runnable {

		@Override
		public void run() {
			try {
				while (mediaPlayer != null && mediaPlayer.isPlaying()) {
					//约每32毫秒回报一次播放进度
					long startTime = System.currentTimeMillis();
					// callBack has no null check here, so setCallBack must come before
					// startMediaPlayer. Otherwise the exception is caught and reporting stops.
					callBack.onProgressChange(mediaPlayer.getCurrentPosition());//实时更新播放进度，传入一个当前进度的值
					long endTime = System.currentTimeMillis();
					long elapsedTime = endTime - startTime;
					// Sleeping 32 ms minus the callback's run time keeps about 32 ms between
					// reports. A callback taking 40 ms leads to no sleep at all.
					long timeShouldSleep = 32 - elapsedTime;
					if(timeShouldSleep > 0)
						SystemClock.sleep(timeShouldSleep);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
