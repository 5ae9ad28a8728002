/*
 * Records a video window placed on the page: its rectangle and an optional thumbnail. These are
 * written after the base fields in one comma-separated line.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;
import com.xh.player.util.StringUtils;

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

	@Override
	public void serialize(StringBuilder sBuider) {
		super.serialize(sBuider);
		sBuider.append(x);
		sBuider.append(",");
		sBuider.append(y);
		sBuider.append(",");
		sBuider.append(width);
		sBuider.append(",");
		sBuider.append(height);
		sBuider.append(",");
		// With no thumbnail, both the field and its comma are left out, so the line ends after
		// height and any reader must accept the shorter record.
		if(!StringUtils.isEmpty(thumbnailPath)){
			sBuider.append(thumbnailPath);
			sBuider.append(",");
		}
		sBuider.append("\n");
	}
}
