/*
 * Undo of slide annotations; besides BaseAction's type and time, it carries only the slide index.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * PPT批注撤消笔迹
 */
public class PowerPointRevokeAction extends BaseAction implements PowerPointAction {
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
