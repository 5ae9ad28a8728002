/*
 * Video screen contract that receives the back and completion events its presenter relays.
 */
package com.zalnerex.cwpplayer.other.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IVideoPlayerView extends IBaseView {
    void onBack();
    void onComplete();
}
