// Stand-in for the update SDK's local store (com.taobao.update.datasource.local.UpdateDataStore): strings kept in private preferences.
package com.taobao.update.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateDataStore {
    private static UpdateDataStore instance;
    private final SharedPreferences preferences;

    private UpdateDataStore(Context context) {
        preferences = context.getSharedPreferences("update_data_store", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDataStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getSP(String key) {
        return preferences.getString(key, null);
    }
}
