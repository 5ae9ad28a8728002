/*
 * Records one area operation on a PDF page's notes: the selected rectangle, a type code for clear,
 * copy or move, and an x and y offset.
 */
package com.xh.player.action.pdf;

import android.graphics.RectF;

import com.xh.player.action.base.BaseAction;

/**
 * PDF笔迹区域清除、复制、移动
 */
public class PDFAreaAction extends BaseAction {
	/**
	 * clone is shallow, so a cloned action shares this rectangle with the original.
	 */
	private RectF rectF;
	/**
	 * 2 clear, 3 copy, 4 move.
	 */
	private int actionType;
	private float offsetX;
	private float offsetY;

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
