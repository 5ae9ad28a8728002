/*
 * Records a video pause with the playback progress and an optional thumbnail path, serialized as
 * comma-separated values after the base video fields.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;
import com.xh.player.util.StringUtils;

/**
 * 视频
 *
 */
public class VideoPauseAction extends BaseVideoAction {
	
	private int progress;
	private String thumbnailPath;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public void serialize(StringBuilder sBuider) {
		super.serialize(sBuider);
		sBuider.append(progress);
		sBuider.append(",");

		// The thumbnail and its comma are written only when StringUtils.isEmpty reports the path
		// as not empty. A record therefore has one or two fields here, and a reader must accept
		// both.
		if(!StringUtils.isEmpty(thumbnailPath)){
			sBuider.append(thumbnailPath);
			sBuider.append(",");
		}
		sBuider.append("\n");
		
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}
