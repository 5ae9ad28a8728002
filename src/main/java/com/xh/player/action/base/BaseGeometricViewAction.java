/*
 * Adds one string to the inherited pen settings: the shape's coordinates, kept as recorded.
 */
package com.xh.player.action.base;

/**
 * 几何图形: 画笔信息加上图形坐标串
 */
public class BaseGeometricViewAction extends BasePenAction {
	private String geoStroke;

	public String getGeoStroke() {
		return geoStroke;
	}

	public void setGeoStroke(String geoStroke) {
		this.geoStroke = geoStroke;
	}
}
