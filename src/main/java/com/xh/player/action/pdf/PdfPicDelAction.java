/*
 * Records the removal of an inserted picture from a PDF page, identified only by its file path.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * PDF删除图片
 */
public class PdfPicDelAction extends BaseAction {
	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
