package com.xh.xhcore.common.base;

/**
 * Marks a presenter contract.
 */
public interface IBasePresenter {
}
