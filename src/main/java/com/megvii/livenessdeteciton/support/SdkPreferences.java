/*
 * Stores strings in an app-private SharedPreferences file, adding the suffix to every key so
 * instances with different suffixes can share one file without clashing. take() reads a value and
 * deletes it, so each stored value can be taken only once. Writes use apply(), which commits in
 * the background.
 */
package com.megvii.livenessdeteciton.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public final class SdkPreferences {

    public SharedPreferences prefs;
    public String suffix = "";

    public SdkPreferences(Context context) {
        this(context, "MegviiSDKPreference", "");
    }

    public SdkPreferences(Context context, String prefName, String suffix) {
        if (context == null) {
            // A null context is rejected here instead of failing later in getApplicationContext().
            throw new InvalidParameterException();
        }
        this.suffix = suffix;
        prefs = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public final synchronized void put(String key, String value) {
        prefs.edit().putString(key + suffix, value).apply();
    }

    public final synchronized String take(String key) {
        String value = prefs.getString(key + suffix, null);
        prefs.edit().remove(key + suffix).apply();
        return value;
    }

    /**
     * Returns null when the key is absent, and unlike take() leaves the value stored.
     */
    public final synchronized String get(String key) {
        return prefs.getString(key + suffix, null);
    }

}
