package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * PDF恢复笔迹
 */
public class PDFRecoveryAction extends BaseAction {
}
