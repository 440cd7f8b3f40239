// Stand-in for the file-cache SDK's per-module cache, under the name its callers use (b_2): its SQLite-backed key/value
// cache is kept here in the module's shared preferences, as text.
package com.taobao.alivfssdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class b_2 {
    private final IAVFSCache cache;

    b_2(Context context, String module) {
        final SharedPreferences store = context.getSharedPreferences("avfs_" + module, Context.MODE_PRIVATE);
        cache = new IAVFSCache() {
            @Override
            public boolean setObjectForKey(String key, Object value) {
                if (key == null) {
                    return false;
                }
                if (value == null) {
                    store.edit().remove(key).apply();
                } else {
                    store.edit().putString(key, String.valueOf(value)).apply();
                }
                return true;
            }

            @Override
            public <T> T objectForKey(String key, Class<T> type) {
                String value = store.getString(key, null);
                return value != null && type.isInstance(value) ? type.cast(value) : null;
            }

            @Override
            public Set<String> keySet() {
                return new HashSet<>(store.getAll().keySet());
            }
        };
    }

    public IAVFSCache getSQLiteCache() {
        return cache;
    }
}
