/*
 * Subclasses supply the layout resource, the presenter and their view setup. The base class calls
 * these in a fixed order and also gives screens a short toast.
 */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds the views, creates the presenter with this screen attached, then calls
 * initView. The presenter is detached on destroy.
 */
public abstract class XhBaseActivity<V, T extends XhBasePresenter<V>> extends AppCompatActivity {

    protected T presenter;

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so views are sized with the adapted density; it does
        // nothing until the application has computed one.
        XhBaseApplication.applyDensity(getResources().getDisplayMetrics());
        setXHContentView();
        ButterKnife.bind(this);
        presenter = initPresenter();
        // Unchecked cast: a subclass that does not implement V fails only when the presenter first
        // uses the view.
        presenter.attachView((V) this);
        initView();
    }

    protected void setXHContentView() {
        setContentView(getLayoutResId());
    }

    protected boolean isLauncherActivity() {
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first, while the bound views still exist.
        presenter.detachView();
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
