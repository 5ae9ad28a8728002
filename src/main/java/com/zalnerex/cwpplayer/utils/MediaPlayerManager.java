/*
 * Plays one audio file at a time with MediaPlayer and reports progress over EventBus.
 * initMediaPlayer releases any previous player and prepares the new file synchronously;
 * startMediaPlayer starts playback plus a background task posting progress about every 32 ms while
 * playing; onCompletion posts a final event marked finished. Each event carries the index pair
 * given to initMediaPlayer.
 */
package com.zalnerex.cwpplayer.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Pair;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.bean.eventbus.MediaPlayingProgressEvent;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class MediaPlayerManager implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MediaPlayerManager";
    private MediaPlayer mediaPlayer;
    /**
     * One event object is reused for every post, from both the progress thread and completion, so
     * subscribers see it mutated after posting.
     */
    private MediaPlayingProgressEvent mProgressEvent = new MediaPlayingProgressEvent();
    private ExecutorService mService;
    /**
     * Pair of (index, pageIndex) from initMediaPlayer, attached to every progress event.
     */
    private Pair<Integer, Integer> coursewareIndex;

    /**
     * 初始化媒体播放器
     *
     * @param mediaPath String
     * @param index     int
     * @param pageIndex int
     */
    public void initMediaPlayer(String mediaPath, int index, int pageIndex) {
        coursewareIndex = new Pair<>(index, pageIndex);
        if (mediaPlayer != null)
            releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(false);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setMediaPlayData(mediaPath);
    }

    /**
     * 设置播放的媒体文件数据
     *
     * @param mediaPath String
     */
    private void setMediaPlayData(String mediaPath) {
        // An invalid path returns before setting a data source or preparing the new player.
        if (com.xh.common.util.file.FileUtils.invalidFile(mediaPath))
            return;
        try {
            mediaPlayer.setDataSource(mediaPath);
            // prepare blocks the calling thread until the file is ready; an IOException is only
            // printed.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(1, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // A fresh executor is needed on each start, because release and completion shut the
            // previous one down. The previous one is shut down here too, so its idle thread ends.
            if (mService != null) {
                mService.shutdown();
            }
            mService = Executors.newSingleThreadExecutor();
            if (!mService.isShutdown()) {
                mService.execute(new SendPlayProgress());
            }
        }
    }

    public void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // reset and stop run only while playing; release then frees the player in either case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mService != null) {
            // shutdownNow interrupts the progress task, but SystemClock.sleep ignores interrupts,
            // so its loop ends through the isPlaying and null checks.
            mService.shutdownNow();
        }
    }

    /**
     * 当前媒体文件播放完成
     *
     * @param mp MediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mService != null) {
            mService.shutdownNow();
        }
        // Progress is set to the full duration so listeners see the end reached, with playFinished
        // true.
        mProgressEvent.setCurrentProgress(mediaPlayer.getDuration());
        mProgressEvent.setCoursewareIndex(coursewareIndex);
        mProgressEvent.setPlayFinished(true);
        EventBus.getDefault().post(mProgressEvent);
    }


    public void seekToProgress(int progress) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * 从当前的MediaPlayer中获取当前播放进度
     */
    private class SendPlayProgress implements Runnable {
        @Override
        public void run() {
            try {
                // The loop ends when playback pauses, completes, or the player is released and set
                // to null.
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    long startTime = System.currentTimeMillis();
                    mProgressEvent.setCurrentProgress(mediaPlayer.getCurrentPosition());
                    mProgressEvent.setCoursewareIndex(coursewareIndex);
                    mProgressEvent.setPlayFinished(false);
                    EventBus.getDefault().post(mProgressEvent);
                    // 每 32ms 发送一次进度
                    long timeGap = 32L - (System.currentTimeMillis() - startTime);
                    if (timeGap > 0)
                        SystemClock.sleep(timeGap);
                }
            } catch (Exception e) {
                XHLog.e(TAG, "出异常了。。。 Exception e=" + e.getMessage());
            }
        }
    }
}
