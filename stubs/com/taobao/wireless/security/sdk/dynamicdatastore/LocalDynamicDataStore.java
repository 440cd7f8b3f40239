// Stand-in for the security guard SDK's dynamic data store: backed by the app's private preferences.
package com.taobao.wireless.security.sdk.dynamicdatastore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ints and strings live in two separate private preference files, so one key can hold both an int
 * and a string.
 */
public class LocalDynamicDataStore implements IDynamicDataStoreComponent {
    private final SharedPreferences ints;
    private final SharedPreferences strings;

    public LocalDynamicDataStore(Context context) {
        ints = context.getSharedPreferences("security_guard_dynamic_int", Context.MODE_PRIVATE);
        strings = context.getSharedPreferences("security_guard_dynamic_string", Context.MODE_PRIVATE);
    }

    @Override
    public int getInt(String key) {
        return ints.getInt(key, 0);
    }

    @Override
    public String getString(String key) {
        return strings.getString(key, null);
    }

    @Override
    public void putInt(String key, int value) {
        ints.edit().putInt(key, value).apply();
    }

    /** 1 when the value was written, 0 when it was not. */
    @Override
    public int putString(String key, String value) {
        return strings.edit().putString(key, value).commit() ? 1 : 0;
    }

    @Override
    public void removeInt(String key) {
        ints.edit().remove(key).apply();
    }

    @Override
    public void removeString(String key) {
        strings.edit().remove(key).apply();
    }
}
