// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    /** The player's state changes and listener calls happen on looper. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    DrmSessionManager drmSessionManager, Looper looper) {
        return new SimpleExoPlayer(context, looper);
    }
}
