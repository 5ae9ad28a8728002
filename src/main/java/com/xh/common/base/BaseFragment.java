/*
 * Empty generic base fragment tying XhBaseFragment to the IBaseView contract for screens.
 */
package com.xh.common.base;

import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

public abstract class BaseFragment<V,T extends XhBasePresenter<V>> extends XhBaseFragment<V,T> implements IBaseView{

}
