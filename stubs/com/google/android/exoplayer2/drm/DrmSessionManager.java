// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2.drm;

/** Only null is passed: no protected media. */
public interface DrmSessionManager {
}
