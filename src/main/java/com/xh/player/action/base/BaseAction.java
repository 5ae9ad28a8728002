package com.xh.player.action.base;

import com.xh.player.model.MouseAction;

/**
 * 所有动作的基类: 动作类型、时间和是否已画到画板上
 */
public class BaseAction implements Cloneable {
	private MouseAction action;
	private long time;
	private boolean hasDrew;

	public MouseAction getAction() {
		return action;
	}

	public void setAction(MouseAction action) {
		this.action = action;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isHasDrew() {
		return hasDrew;
	}

	public void setHasDrew(boolean hasDrew) {
		this.hasDrew = hasDrew;
	}

	/**
	 * Writes nothing: each subclass writes its whole record, action name first, after calling
	 * this.
	 */
	public void serialize(StringBuilder sBuilder) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
