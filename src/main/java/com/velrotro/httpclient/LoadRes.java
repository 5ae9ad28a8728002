/*
 * Looks up Android resource IDs by name within the app's own package. Each public method fixes one
 * resource type and passes it to resolve. resolve first checks a static map keyed by name plus
 * type, and otherwise asks Resources.getIdentifier, failing loudly instead of returning zero.
 */
package com.velrotro.httpclient;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public final class LoadRes {
    private Context context;

    /**
     * Keys are the name followed directly by the type, so the name "title" with the type "string"
     * gives the key "titlestring".
     */
    private static Map<String, Integer> resModelMap = new HashMap<String, Integer>();

    public static int id(Context context, String name) {
        return resolve(context, name, "id");
    }

    public static int anim(Context context, String name) {
        return resolve(context, name, "anim");
    }

    public static int color(Context context, String name) {
        return resolve(context, name, "color");
    }

    public static int dimen(Context context, String name) {
        return resolve(context, name, "dimen");
    }

    public static int drawable(Context context, String name) {
        return resolve(context, name, "drawable");
    }

    public static int layout(Context context, String name) {
        return resolve(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return resolve(context, name, "string");
    }

    public static int style(Context context, String name) {
        return resolve(context, name, "style");
    }

    public static int styleable(Context context, String name) {
        return resolve(context, name, "styleable");
    }

    public static int xml(Context context, String name) {
        return resolve(context, name, "xml");
    }

    public static int arrts(Context context, String name) {
        return resolve(context, name, "attr");
    }

    /**
     * The returned Integer is never null here, because on a map miss getResourceId either returns
     * a positive ID or throws.
     */
    private static int resolve(Context context, String name, String type) {
        String key = name + type;
        Integer id = resModelMap.get(key);
        if (id == null) {
            id = getResourceId(context, type, name);
        }
        return id;
    }

    private static int getResourceId(Context context, String type, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int res = resources.getIdentifier(name, type, packageName);
        // getIdentifier yields 0 for an unknown name, so any non-positive result becomes a
        // RuntimeException naming the package, type and name instead of an invalid ID reaching
        // callers.
        if (res <= 0) {
            throw new RuntimeException("获取资源ID失败:(packageName=" + packageName + " type=" + type + " name=" + name);
        }
        return res;
    }
}
