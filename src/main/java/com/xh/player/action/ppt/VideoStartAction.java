/*
 * Records the start of a video at a progress value, written after the base fields as one more
 * comma-ended field before the newline.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * 开始播放视频
 */
public class VideoStartAction extends BaseVideoAction {
	private int progress;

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
		sBuider.append("\n");
	}
}
