// Stand-in for the update SDK's local store (com.taobao.update.datasource.local.LocalUpdateStore): string values in
// the app's "update_sdk" preferences.
package com.taobao.update.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalUpdateStore {
    private static LocalUpdateStore instance;
    private final SharedPreferences preferences;

    private LocalUpdateStore(Context context) {
        preferences = context.getSharedPreferences("update_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized LocalUpdateStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUpdateStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getSP(String key) {
        return preferences.getString(key, "");
    }

    public void updateSP(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
