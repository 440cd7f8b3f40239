// Stand-in for the mini-app common module's per-app key-value storage: one Android preferences file
// per mini app, with the members called.
package com.alipay.mobile.tinyappcommon.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.nebula.util.H5Utils;

public class H5SharedPreferenceStorage {
    private static final H5SharedPreferenceStorage INSTANCE = new H5SharedPreferenceStorage();

    public static H5SharedPreferenceStorage getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String appId) {
        return H5Utils.getContext().getSharedPreferences("h5_storage_" + appId, Context.MODE_PRIVATE);
    }

    public void putString(String appId, String key, String value) {
        prefs(appId).edit().putString(key, value).apply();
    }

    public String getString(String appId, String key) {
        return prefs(appId).getString(key, null);
    }

    /** Whether the app's debug console button shows (off by default). */
    public boolean getVConsoleVisible(String appId) {
        return prefs(appId).getBoolean("vconsole_visible", false);
    }

    public void setVConsoleVisible(String appId, boolean visible) {
        prefs(appId).edit().putBoolean("vconsole_visible", visible).apply();
    }
}
