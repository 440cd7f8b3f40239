// Stand-in for the app framework's preference facade (com.alibaba.android.utils.preference.ViperPreferences): its string
// store keeps strings in the framework's app-wide cache (CacheUtils.app), keyed as the caller keys them.
package com.alibaba.android.utils.preference;

import com.alibaba.android.utils.io.CacheUtils;

public class ViperPreferences {
    public static final Store store = new Store();

    public static class Store {
        public void saveString(String key, String value) {
            CacheUtils.app.saveString(key, value);
        }

        public String getString(String key, String defValue) {
            return CacheUtils.app.getString(key, defValue);
        }
    }
}
