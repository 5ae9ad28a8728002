/*
 * Extends a pen sample with slide data: the PPT index, scroll position, selected geometric points,
 * video metadata, and a picture with its bounds. A picture path can be set as given or built under
 * a StandardPicture folder. getRelativePath reduces it to the part after the last separator.
 */
package com.xh.player.action.ppt;

import com.xh.player.action.base.BasePenAction;

import java.io.File;

/**
 * PPT批注内容
 *
 */
public class PowerPointPenAction extends BasePenAction implements PowerPointAction {

	private static final String TAG = "Action";

	/**
	 * Folder name inserted between the parent path and the file name by the two-argument
	 * setPicPath.
	 */
	public static final String DIRECTORY_STANDARDPICTURE = "StandardPicture";
	private static final int STANDARD_PEN_SIZE = 2;
	private int pptIndex;

	private int scrollX;
	private int scrollY;
	private String geometricPoints; // 保存当前批注所选中几何图形相对坐标信息
	private String videoPath;
	private String videoTitle;
	private long videoAddTime;
	private boolean videoHasPlayed;
	private String picPath; //图片路径

	/**
	 * Picture bounds are independent of hasPic, which callers must set on its own.
	 */
	private float picLeft;
	private float picTop;
	private float picWidth;
	private float picHeight;

	private boolean hasPic;

	/**
	 * This form stores the path exactly as given, while the two-argument overload builds it from a
	 * parent directory.
	 */
	public void setPicPath(String videoPath) {
		this.picPath = videoPath;
	}

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public String getGeometricPoints() {
		// Null is returned as an empty string, so callers can append or parse the result without a
		// null check.
		return geometricPoints != null ? geometricPoints : "";
	}

	public void setGeometricPoints(String geometricPoints) {
		this.geometricPoints = geometricPoints;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String parentPath,String videoPath) {
		// Example: parentPath "/a" and name "p.png" give "/a/StandardPicture/p.png" where the
		// separator is "/". A null parentPath becomes the text "null" through string
		// concatenation.
		this.picPath = parentPath + File.separator + DIRECTORY_STANDARDPICTURE + File.separator + videoPath;
	}

	public String getRelativePath(){
		if (picPath == null){
			return "";
		}
		// lastIndexOf gives -1 when there is no separator, so substring starts at 0 and returns
		// the whole path. "/a/StandardPicture/p.png" yields "p.png".
		int fileTagIndex = picPath.lastIndexOf(File.separator);
		return picPath.substring(fileTagIndex + 1 ,picPath.length());
	}

	public float getPicLeft() {
		return picLeft;
	}

	public void setPicLeft(float videoLeft) {
		this.picLeft = videoLeft;
	}

	public float getPicTop() {
		return picTop;
	}

	public void setPicTop(float videoTop) {
		this.picTop = videoTop;
	}

	public float getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(float videoWidth) {
		this.picWidth = videoWidth;
	}

	public float getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(float videoHeight) {
		this.picHeight = videoHeight;
	}

	public boolean isHasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasVideo) {
		this.hasPic = hasVideo;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public long getVideoAddTime() {
		return videoAddTime;
	}

	public void setVideoAddTime(long videoAddTime) {
		this.videoAddTime = videoAddTime;
	}

	public boolean isVideoHasPlayed() {
		return videoHasPlayed;
	}

	public void setVideoHasPlayed(boolean videoHasPlayed) {
		this.videoHasPlayed = videoHasPlayed;
	}

	@Override
	public int getPptIndex() {
		return pptIndex;
	}

	@Override
	public void setPptIndex(int index) {
		pptIndex = index;
	}

}
