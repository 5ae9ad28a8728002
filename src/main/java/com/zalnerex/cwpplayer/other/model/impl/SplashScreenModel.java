/*
 * Copies launch extras into the static Config fields that later code reads, then checks how many
 * keys were passed. A keys value with fewer than two or more than four entries triggers the
 * registered CheckKeysLenObserver, so the observer must be registered before handlerExtras runs.
 */
package com.zalnerex.cwpplayer.other.model.impl;

import android.os.Bundle;

import com.xh.common.constants.Config;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.other.model.ISplashScreenModel;

public class SplashScreenModel implements ISplashScreenModel {

    private final int TWO = 2;
    private final int FOUR = 4;
    private static final String TAG = "SplashScreenModel";
    private CheckKeysLenObserver mCheckKeysLenObserver;

    @Override
    public void handlerExtras(Bundle extras) {
        Config.path = extras.getString("path");
        Config.netUrl = extras.getString("neturl");
        Config.authCode = extras.getString("authcode");
        Config.usId = extras.getString("us_id");
        Config.usUid = extras.getString("us_uid");
        Config.usSessionId = extras.getString("us_session_id");
        Config.type = extras.getString("type");
        Config.id = extras.getString("id");
        Config.url = extras.getString("url");
        Config.parameter = extras.getString("parameter");

        keySizeCheck(extras.get("keys"));
    }

    /**
     * Null or "" keys are only logged. A keys value of any type other than String[] or int[]
     * counts as size 0, so it also triggers the observer; with none registered, nothing happens.
     */
    private void keySizeCheck(Object objKey) {
        if (null == objKey || "".equals(objKey)) {
            XHLog.e(TAG, "keys为空");
            return;
        }
        int size = 0;
        if (objKey instanceof String[]) {
            size = ((String[]) objKey).length;
        } else if (objKey instanceof int[]) {
            size = ((int[]) objKey).length;
        }
        XHLog.i(TAG, "keySizeCheck size=" + size);
        if (size < TWO || size > FOUR) {
            if(mCheckKeysLenObserver !=null){
                mCheckKeysLenObserver.checkKeysLen();
            }
        }
    }


    public interface CheckKeysLenObserver{
        public  void  checkKeysLen();
    }

    public void registerCheckKeysLenObserver(CheckKeysLenObserver mCheckKeysLenObserver) {
        this.mCheckKeysLenObserver = mCheckKeysLenObserver;
    }


}
