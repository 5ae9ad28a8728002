package com.xh.xhcore.common.base;

/**
 * Holds the view while it is attached: mView is null before attachView and after detachView.
 */
public class XhBasePresenter<V> implements IBasePresenter {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
