package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseGeometricViewAction;

/**
 * PDF几何图形放置
 */
public class PDFGeometricViewAction extends BaseGeometricViewAction {
}
