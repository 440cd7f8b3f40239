// Stand-in for the framework's preference helper: the application's default shared preferences.
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();

    public static SharedPreferenceUtil getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getDefaultSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
