package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHAppUtil {

    /**
     * The application's versionName, "" when the package manager does not know it.
     */
    public static String getVersionName() {
        Context context = XhBaseApplication.mContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
