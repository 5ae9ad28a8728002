// Stand-in for ExoPlayer 2.9 (not served): written from its callers; it plays no media.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** A frame with a TextureView as the video surface; children from a layout go on top of it. */
public class PlayerView extends FrameLayout {
    private final TextureView surfaceView;
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new TextureView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
