// Stand-in for the messaging kit's SharedPreferencesUtil: values kept in the kit's own preferences file.
package com.taobao.message.kit.util;

import android.app.Application;

public final class SharedPreferencesUtil {
    private static final String FILE = "message_kit";

    private SharedPreferencesUtil() {}

    public static void addIntSharedPreference(String key, int value) {
        Application app = Env.getApplication();
        if (app != null) {
            app.getSharedPreferences(FILE, 0).edit().putInt(key, value).apply();
        }
    }
}
