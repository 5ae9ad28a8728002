/*
 * Redo of slide annotations; besides BaseAction's type and time, it carries only the index of the
 * slide it applies to.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * PPT批注恢复笔迹
 */
public class PowerPointRecoveryAction extends BaseAction implements PowerPointAction {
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
