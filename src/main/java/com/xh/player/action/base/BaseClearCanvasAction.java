package com.xh.player.action.base;

/**
 * 清屏
 */
public class BaseClearCanvasAction extends BaseAction {
}
