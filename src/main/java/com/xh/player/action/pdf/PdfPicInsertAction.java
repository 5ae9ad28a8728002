/*
 * Records a picture inserted into a PDF page: the picture file's path and where it goes, given as
 * a top-left point and a size.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * PDF插入图片: 左、上、右、下边和图片路径
 */
public class PdfPicInsertAction extends BaseAction {
	private float picLeft;
	private float picTop;
	/**
	 * A size, not an edge: left 100 and width 250 put the right edge at 350.
	 */
	private float picWidth;
	private float picHeight;
	private String picPath;

	public float getPicLeft() {
		return picLeft;
	}

	public void setPicLeft(float picLeft) {
		this.picLeft = picLeft;
	}

	public float getPicTop() {
		return picTop;
	}

	public void setPicTop(float picTop) {
		this.picTop = picTop;
	}

	public float getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(float picWidth) {
		this.picWidth = picWidth;
	}

	public float getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(float picHeight) {
		this.picHeight = picHeight;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
