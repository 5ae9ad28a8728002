/*
 * Serves as the public IPlayerController facade over a PlayerView, passing each call straight to
 * the view. It adds logic in only two places: startPlayer() with no arguments starts at 0 ms, and
 * setSpeed clamps the rate to the range [1, 2] before passing it on. The controller keeps no state
 * of its own apart from the view it was built with, so the view alone decides playback status,
 * duration and rendering.
 */
package com.xh.player.presenter;

import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

public class PlayerController implements IPlayerController {

    private PlayerView playerView;

    private static final float MIN_PLAY_SPEED = 1, MAX_PLAY_SPEED = 2;

    /**
     * Package-private, so only code in this package can make a controller for a view.
     */
    PlayerController(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void initCourse(String cwpPath) {
        playerView.initCourse(cwpPath);
    }

    @Override
    public void initCourse(String cwpPath, String cwpDecodePsw) {
        playerView.initCourse(cwpPath, cwpDecodePsw);
    }

    @Override
    public void startPlayer() {
        // Starting with no time means starting at 0 ms.
        startPlayer(0);
    }

    @Override
    public void startPlayer(int playAtMsec) {
        playerView.startPlayer(playAtMsec);
    }

    @Override
    public void pausePlayer() {
        playerView.pausePlayer();
    }

    @Override
    public void pausePlayer(int pauseAtMsec) {
        playerView.pausePlayer(pauseAtMsec);
    }

    @Override
    public void resumePlayer() {
        playerView.resumePlayer();
    }

    @Override
    public void setScrollEnable(boolean scrollEnable) {
        playerView.setScrollEnable(scrollEnable);
    }


    @Override
    public void setSpeed(float speed) {
        // Clamped into [1, 2]: 0.5 becomes 1, 2.5 becomes 2 and 1.5 passes unchanged. NaN fails
        // both comparisons and so also passes unchanged.
        if (speed < MIN_PLAY_SPEED){
            speed = MIN_PLAY_SPEED;
        }
        if (speed > MAX_PLAY_SPEED){
            speed = MAX_PLAY_SPEED;
        }
        playerView.setPlayerSpeed(speed);
    }

    @Override
    public int getDuration() {
        return playerView.getDuration();
    }

    @Override
    public int getCurrentStatus() {
        return playerView.getCurrentStatus();
    }


    @Override
    public void setPlayerPrepareCallBack(IPlayerPrepareListener iPlayerPrepareCallBack) {
        playerView.setPlayerPrepareCallBack(iPlayerPrepareCallBack);
    }

    @Override
    public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener iPlayerProgressChangeCallBack) {
        playerView.setPlayerProgressChangeCallBack(iPlayerProgressChangeCallBack);
    }

    @Override
    public boolean isInRendering() {
        // Forwards to the view's isInRending method.
        return playerView.isInRending();
    }

    @Override
    public void setPlayerOnRenderingListener(IPlayerOnRenderingListener iPlayerOnRenderingListener) {
        playerView.setPlayerOnRenderingListener(iPlayerOnRenderingListener);
    }

    @Override
    public void setPlayStatusChangeListener(IPlayStatusChangeListener iPlayStatusChangeListener) {
        playerView.setPlayStatusChangeListener(iPlayStatusChangeListener);
    }

    @Override
    public void setPptAllWaysFullScreen(boolean fullScreen) {
        playerView.setPptAllWaysFullScreen(fullScreen);
    }

    @Override
    public int[] getCourseWidthHeight() {
       return playerView.getCourseWidthHeight();
    }
}
