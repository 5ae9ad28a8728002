/*
 * Carries one presentation effect step as plain fields: the PPT index, scroll position, step
 * number, trigger, a direction flag and a timestamp. Getters and setters expose them with no logic
 * of their own.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * PPT演示特效
 *
 */
public class PowerPointEffectAction extends BaseAction implements PowerPointAction {
	
	private int pptIndex;
	private int scrollX;
	private int scrollY;
	private int step;
	private int trigger; //何种特效的操作
	/**
	 * The field is read through isBack() and written through setBack(), the accessor naming
	 * bean-style tooling uses for a boolean.
	 */
	private boolean isBack;
	/**
	 * Starts at 0 until set, and is kept apart from the time value the base action holds.
	 */
	private long timeStamp = 0;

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

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getTrigger() {
		return trigger;
	}

	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public boolean isBack() {
		return isBack;
	}

	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
