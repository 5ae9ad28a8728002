package com.tordavex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's stored count of fast crashes (crashes soon after start) under a patch.
 */
public class g {
    private static final String NAME = "tinker_fast_crash";
    private static final String KEY_VERSION = "version";
    private static final String KEY_COUNT = "count";
    private static g instance;
    private final SharedPreferences preferences;

    private g(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized g a() {
        if (instance == null) {
            try {
                // the running application, without a Context handed in
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new g(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * The fast crashes stored so far.
     */
    public int i() {
        return preferences.getInt(KEY_COUNT, 0);
    }

    /**
     * Stores one more fast crash under patch version; a new version starts again at one. commit,
     * not apply: the process is about to end.
     */
    public void b(String version) {
        int count = version.equals(preferences.getString(KEY_VERSION, null)) ? i() + 1 : 1;
        preferences.edit().putString(KEY_VERSION, version).putInt(KEY_COUNT, count).commit();
    }
}
