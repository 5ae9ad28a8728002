/*
 * Records a PDF zoom step, timed by BaseAction. It holds a zoom value and an x and y point, stored
 * and returned without checks.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * PDF缩放
 */
public class PDFZoomAction extends BaseAction {
	private float zoom;
	private float pointX;
	private float pointY;

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPointY() {
		return pointY;
	}

	public void setPointY(float pointY) {
		this.pointY = pointY;
	}
}
