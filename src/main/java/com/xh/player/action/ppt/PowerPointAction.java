/*
 * Lets actions of different kinds state which slide they belong to, by index.
 */
package com.xh.player.action.ppt;

/**
 * 属于某一页PPT的动作
 */
public interface PowerPointAction {
	int getPptIndex();

	void setPptIndex(int index);
}
