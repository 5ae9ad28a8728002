/*
 * Splash presenter contract: processes the launch extras, then opens the player with a given
 * context and extras.
 */
package com.zalnerex.cwpplayer.other.presenter;

import android.content.Context;
import android.os.Bundle;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISplashScreenPresenter extends IBasePresenter {
    void handlerExtras(Bundle extras);

    void startPlayer(Context context, Bundle extras);
}
