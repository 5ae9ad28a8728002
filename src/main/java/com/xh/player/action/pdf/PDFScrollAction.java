/*
 * Records a scroll step in a PDF view: the page, an offset within it and the current x/y offsets.
 * These are written as one comma-separated line after the base action's serialized text.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

public class PDFScrollAction extends BaseAction {
	private float currentOffsetX;
	private float currentOffsetY;
	private int page;
	private float positionOffset;

	public float getCurrentOffsetX() {
		return currentOffsetX;
	}

	public void setCurrentOffsetX(float currentOffsetX) {
		this.currentOffsetX = currentOffsetX;
	}

	public float getCurrentOffsetY() {
		return currentOffsetY;
	}

	public void setCurrentOffsetY(float currentOffsetY) {
		this.currentOffsetY = currentOffsetY;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public float getPositionOffset() {
		return positionOffset;
	}

	public void setPositionOffset(float positionOffset) {
		this.positionOffset = positionOffset;
	}

	@Override
	public void serialize(StringBuilder sBuider) {
		super.serialize(sBuider);
		// The order here is action value, time, page, position offset, x, y, so time comes second,
		// unlike in the pen record. Each value carries a trailing comma before the newline.
		sBuider.append(getAction().getValue());
		sBuider.append(",");
		sBuider.append(getTime());
		sBuider.append(",");
		sBuider.append(getPage());
		sBuider.append(",");
		sBuider.append(getPositionOffset());
		sBuider.append(",");
		sBuider.append(currentOffsetX);
		sBuider.append(",");
		sBuider.append(currentOffsetY);
		sBuider.append(",");
		sBuider.append("\n");

	}
}
