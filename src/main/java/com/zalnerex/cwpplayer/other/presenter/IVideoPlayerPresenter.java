/*
 * Video presenter contract that adds nothing beyond the base presenter interface.
 */
package com.zalnerex.cwpplayer.other.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IVideoPlayerPresenter extends IBasePresenter {
}
