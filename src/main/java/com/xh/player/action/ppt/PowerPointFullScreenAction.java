/*
 * Records a switch of full-screen slide play: which slide it concerns, whether full screen is on,
 * and the scroll position at that moment.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * PPT全屏播放
 */
public class PowerPointFullScreenAction extends BaseAction implements PowerPointAction {
	private int pptIndex;
	private int scrollX;
	private int scrollY;
	/**
	 * The full-screen state that the switch leads to.
	 */
	private boolean fullScreen;

	@Override
	public int getPptIndex() {
		return pptIndex;
	}

	@Override
	public void setPptIndex(int index) {
		pptIndex = index;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
}
