// Stand-in for the storage SDK's business-tagged preferences file: the platform preferences of that
// name and mode.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each put writes through its own editor's apply, so commit has nothing pending.
 */
public class UniformSharedPreferences {
    private final SharedPreferences prefs;

    public UniformSharedPreferences(Context context, String name, int mode, String bizType) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    public boolean commit() {
        return true;
    }

    public boolean putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }
}
