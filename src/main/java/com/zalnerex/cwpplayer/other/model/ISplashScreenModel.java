package com.zalnerex.cwpplayer.other.model;

import android.os.Bundle;

/**
 * 欢迎页面的数据处理接口
 */

public interface ISplashScreenModel {

    /**
     * 处理传递过来的数据
     *
     * @param extras 参数
     */
    void handlerExtras(Bundle extras);
}
