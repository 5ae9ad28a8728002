/*
 * Serializes as the base video record (action, time and URL, each followed by a comma) and then
 * ends the line.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * 删除视频窗口
 */
public class VideoDeleteAction extends BaseVideoAction {
	@Override
	public void serialize(StringBuilder sBuider) {
		super.serialize(sBuider);
		sBuider.append("\n");
	}
}
