// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2;

import android.content.Context;

/** Nothing is rendered, so it holds nothing. */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
