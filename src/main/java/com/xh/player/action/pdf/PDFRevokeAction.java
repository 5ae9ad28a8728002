package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * PDF撤消笔迹
 */
public class PDFRevokeAction extends BaseAction {
}
