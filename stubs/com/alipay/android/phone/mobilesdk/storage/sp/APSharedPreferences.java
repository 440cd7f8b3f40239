// Stand-in for the storage SDK's preferences file: the platform SharedPreferences, edits kept until commit.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.SharedPreferences;

/**
 * Puts and removes share one editor until commit writes them synchronously, and getString sees
 * only committed values.
 */
public class APSharedPreferences {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    APSharedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    public boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
