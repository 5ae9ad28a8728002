package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseClearCanvasAction;

/**
 * PDF清除本页所有笔记
 */
public class PDFClearCanvasAction extends BaseClearCanvasAction {
}
