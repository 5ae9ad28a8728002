package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment counterpart of XhBaseActivity: inflates the layout, binds it, attaches the presenter,
 * then calls initView once the view is created. The presenter is detached with the view.
 */
public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment {

    protected T presenter;

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        presenter = initPresenter();
        presenter.attachView((V) this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
