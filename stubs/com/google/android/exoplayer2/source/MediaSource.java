// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** Where the media is (this stand-in's own way for the player to find it). */
    Uri getUri();
}
