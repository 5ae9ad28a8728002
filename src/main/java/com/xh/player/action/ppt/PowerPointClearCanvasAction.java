/*
 * Marks a clear-canvas step and ties it to a PPT index through the accessors required by
 * PowerPointAction.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseClearCanvasAction;

/**
 * PPT批注内容清除
 *
 */
public class PowerPointClearCanvasAction extends BaseClearCanvasAction implements PowerPointAction {
	
	private int pptIndex;

	@Override
	public int getPptIndex() {
		return pptIndex;
	}

	@Override
	public void setPptIndex(int index) {
		pptIndex = index;
	}

}
