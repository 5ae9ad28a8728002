/*
 * Records an area operation on one slide's annotations. It holds the slide index, the view's
 * scroll position at that moment, the selected rectangle, a type code for clear, copy or move, and
 * an x and y offset.
 */
package com.xh.player.action.ppt;

import android.graphics.RectF;

import com.xh.player.action.base.BaseAction;

/**
 * PPT批注区域清除、复制、移动
 */
public class PowerPointAreaAction extends BaseAction implements PowerPointAction {
	private int pptIndex;
	/**
	 * The scroll position is kept in whole pixels, while the rectangle and the offsets are floats.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * clone is shallow, so a cloned action shares this RectF with the original.
	 */
	private RectF rectF;
	/**
	 * 2 clear, 3 copy, 4 move.
	 */
	private int actionType;
	private float offsetX;
	private float offsetY;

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

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
