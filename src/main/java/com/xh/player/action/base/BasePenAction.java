/*
 * Holds the state of one pen sample: position, pressure, status code, stroke size, color (white by
 * default) and eraser size (20 by default). It also decides whether a sample can be handled
 * without a drawn path.
 */
package com.xh.player.action.base;

import android.graphics.Color;

/**
 * 钢笔相关信息
 *
 */
public class BasePenAction extends BaseAction {
	private float pressure;
	private float axisX;
	private float axisY;
	private int status;
	private float penSize;
	private int penColor = Color.WHITE;
	private int rubberSize = 20;

	public float getPressure() {
		return pressure;
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public float getAxisX() {
		return axisX;
	}

	public void setAxisX(float axisX) {
		this.axisX = axisX;
	}

	public float getAxisY() {
		return axisY;
	}

	public void setAxisY(float axisY) {
		this.axisY = axisY;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getPenSize() {
		return penSize;
	}

	public void setPenSize(float penSize) {
		this.penSize = penSize;
	}

	public int getPenColor() {
		return penColor;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public int getRubberSize() {
		return rubberSize;
	}

	public void setRubberSize(int rubberSize) {
		this.rubberSize = rubberSize;
	}

	/**
	 * 是否与路径无关
	 */

	public boolean isNoPathAction() {
		// Status 2 or 10 counts as path-free only when the pen color is Color.TRANSPARENT. Status
		// 1000 and 1001 always count as path-free. Every other status, including the default 0,
		// returns false.
		switch (getStatus()) {
			case 2:
			case 10:
				return getPenColor() == Color.TRANSPARENT;
			case 1000:
			case 1001:
				return true;

		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}




}
