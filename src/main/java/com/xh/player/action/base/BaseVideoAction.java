package com.xh.player.action.base;

/**
 * 视频动作: 视频地址和下载后的本地路径
 */
public class BaseVideoAction extends BaseAction {
	private String videoUrl;
	private String videoPath;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * Writes action, time and video URL, each followed by a comma; subclasses append their own
	 * fields and the newline.
	 */
	@Override
	public void serialize(StringBuilder sBuider) {
		super.serialize(sBuider);
		sBuider.append(getAction().getValue());
		sBuider.append(",");
		sBuider.append(getTime());
		sBuider.append(",");
		sBuider.append(videoUrl);
		sBuider.append(",");
	}
}
