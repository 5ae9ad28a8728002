// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps a player's state: prepare and seekTo go through BUFFERING to READY on the looper; while
 * READY and play-when-ready the position runs with SystemClock.uptimeMillis until the media's
 * duration (read with MediaMetadataRetriever, 0 when unknown: then it never ends), where the state
 * becomes ENDED. Listeners hear every state and play-when-ready change.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable ending = () -> setState(STATE_ENDED);
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long duration;
    /** Position at positionTime (uptime); it runs on from there while playing. */
    private long position;
    private long positionTime;

    SimpleExoPlayer(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    /** resetState has no use here: there is no timeline to keep. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        duration = readDuration(mediaSource);
        if (resetPosition) {
            position = 0;
        }
        buffer();
    }

    private long readDuration(MediaSource mediaSource) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, mediaSource.getUri());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException | IOException e) {
            return 0;
        }
    }

    public void seekTo(long positionMs) {
        freeze();
        position = positionMs;
        buffer();
    }

    private void buffer() {
        handler.removeCallbacksAndMessages(null);
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!isRunning()) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - positionTime;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private boolean isRunning() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Takes the running position as the new start point. */
    private void freeze() {
        position = getCurrentPosition();
        positionTime = SystemClock.uptimeMillis();
    }

    private void setState(int state) {
        freeze();
        playbackState = state;
        changed();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        freeze();
        this.playWhenReady = playWhenReady;
        changed();
    }

    /** Schedules the end while running, then tells the listeners. */
    private void changed() {
        handler.removeCallbacks(ending);
        if (isRunning() && duration > 0) {
            handler.postDelayed(ending, duration - position);
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        freeze();
        playbackState = STATE_IDLE;
    }
}
