// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2.trackselection;

/** There are no tracks to choose, so it holds nothing. */
public class DefaultTrackSelector {
}
