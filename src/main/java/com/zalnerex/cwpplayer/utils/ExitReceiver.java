/*
 * Broadcast receiver that, for any intent it receives, logs the event and asks the application
 * object to destroy all of its activities.
 */
package com.zalnerex.cwpplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.base.PlayerApplication;
import com.xh.xhcore.common.util.XHLog;

public class ExitReceiver extends BroadcastReceiver {
    private static final String TAG = "ExitReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        XHLog.d(TAG, "onReceive: exitreceiver");
        PlayerApplication.getAppContext().destroyAllActivity();
    }
}
