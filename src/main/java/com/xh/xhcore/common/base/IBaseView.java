package com.xh.xhcore.common.base;

/**
 * What every screen offers its presenter.
 */
public interface IBaseView {
    void showToast(String msg);
}
