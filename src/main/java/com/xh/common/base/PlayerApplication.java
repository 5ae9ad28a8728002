/*
 * Application class holding a static reference to itself, the user id and session returned by getM
 * and getS, a fixed app configuration, and an exit receiver registered in onCreate. It also keeps
 * the list of live activities that BaseActivity adds to on create and removes from on destroy, and
 * it finishes earlier player screens when a new PlayerActivity is added.
 */
package com.xh.common.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.zalnerex.cwpplayer.other.ui.impl.PlayerActivity;
import com.zalnerex.cwpplayer.utils.ExitReceiver;

import java.util.ArrayList;
import java.util.List;

public class PlayerApplication extends XhBaseApplication {

    /**
     * Kept in insertion order; addToActivityList refuses to add an activity that is already
     * present.
     */
    private List<Activity> mActivityList = new ArrayList<Activity>();
    private ExitReceiver mExitReceiver;
    private String mUserId, mSession;
    /**
     * Set in onCreate, so getAppContext returns null until that line has run.
     */
    private static PlayerApplication application;

    @Override
    public String getM() {
        // Null until setUserId is called.
        return mUserId;
    }

    @Override
    public String getS() {
        return mSession;
    }

    @Override
    public String getC() {
        return "1500";
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        return new BaseXHAppConfig() {
            @NonNull
            @Override
            public DensityConfigBuilder getDensityConfigBuilder() {
                // Scales by screen width with a custom density of 2 and leaves system font-size
                // changes allowed.
                return new DensityConfigBuilder()  //适配等比例缩放
                        .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                        .setIsForbidFontSizeChangeBySystem(false)
                        .setCustomDensity(2f);
            }

            @NonNull
            @Override
            public String getAppId() {
                return "CA107004";
            }

            @Override
            public boolean isAppBuildTypeDebug(){
                return false;
            }
        };
    }



    public void setUserId(String id) {
        mUserId = id;
    }

    public void setSession(String session) {
        mSession = session;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Utils.init(this);
        registerExitReceiver();
    }

    public static PlayerApplication getAppContext() {
        return application;
    }

    @Override
    public void onTerminate() {
        unRegisterExitReceiver();
        super.onTerminate();
    }

    /**
     * One receiver listens for both actions; onTerminate unregisters this same instance.
     */
    private void registerExitReceiver() {
        mExitReceiver = new ExitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xh.launcher.exit");
        filter.addAction("com.zalnerex.cpvd.session.reset.success");
        registerReceiver(mExitReceiver, filter);
    }

    private void unRegisterExitReceiver() {
        unregisterReceiver(mExitReceiver);
    }

    public void addToActivityList(Activity activity) {
        if (!mActivityList.contains(activity)) {
            // Before a new PlayerActivity is added, PlayerActivity entries already in the list are
            // removed and finished.
            if (activity instanceof PlayerActivity) {
                for (int i = 0; mActivityList != null && i < mActivityList.size(); i++) {
                    Activity playerActivity = mActivityList.get(i);
                    if (playerActivity instanceof PlayerActivity) {
                        removeFromActivityList(playerActivity);
                        playerActivity.finish();
                    }
                }
            }
            mActivityList.add(activity);
        }
    }

    public void removeFromActivityList(Activity activity) {
        // Removing an activity that is not in the list leaves it unchanged.
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    public void destroyAllActivity() {
        // The list is not cleared here; BaseActivity entries drop out later, when their onDestroy
        // calls removeFromActivityList.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    @Override
    public void initRootUrlMap() {
    }
}
