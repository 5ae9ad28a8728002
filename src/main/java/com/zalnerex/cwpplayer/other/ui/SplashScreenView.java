/*
 * Splash screen contract that receives unzip progress, completion and failure from its presenter.
 */
package com.zalnerex.cwpplayer.other.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface SplashScreenView extends IBaseView {
    void setUnZipCwpProgress(int progress);
    void onUnZipCwpEnd();
    void onUnZipCwpError();
}
