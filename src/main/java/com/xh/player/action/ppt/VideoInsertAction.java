package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * 插入视频窗口
 */
public class VideoInsertAction extends BaseVideoAction {
	private int x;
	private int y;
	private int width;
	private int height;
	private String thumbnailPath;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
