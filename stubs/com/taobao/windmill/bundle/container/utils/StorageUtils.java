// Stand-in for the mini-app container's small key-value store (com.taobao.windmill.bundle.container.utils): private preferences;
// with no context nothing is kept and reads give the default.
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;

public class StorageUtils {
    private static final String PREFS = "windmill_storage";

    public static String readString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void writeString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
