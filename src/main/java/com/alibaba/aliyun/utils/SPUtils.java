/*
 * Reads and writes strings in the private "setting_prefs" SharedPreferences file through
 * AppContext's application context. putString commits with apply(), so the disk write is queued in
 * the background while later reads in the process see the new value at once.
 */
package com.alibaba.aliyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.aliyun.launcher.AppContext;

public class SPUtils {
    public final static String PREFS_NAME = "setting_prefs";

    public static String getString(String key, String defaultValue) {
        return AppContext.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
