/*
 * An action with one extra value: the path of a folder of note records.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * 更改笔迹记录: 笔记目录
 */
public class PDFStrokesAction extends BaseAction {
	private String noteDir;

	public String getNoteDir() {
		return noteDir;
	}

	public void setNoteDir(String noteDir) {
		this.noteDir = noteDir;
	}
}
