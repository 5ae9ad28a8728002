// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2;

/** Nothing is buffered, so it holds nothing. */
public class DefaultLoadControl {
}
