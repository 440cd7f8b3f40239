// Stand-in for the app framework's preference facade under the name com.alibaba.android.utils.storage.ViperPreferences:
// its `storage` keeps each object as JSON text in the framework's app-wide cache (CacheUtils.app), keyed as the caller keys it.
package com.alibaba.android.utils.storage;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class ViperPreferences {
    public static final Storage storage = new Storage();

    public static class Storage {
        public void saveObject(String key, Object value) {
            CacheUtils.app.saveString(key, value == null ? null : JSON.toJSONString(value));
        }

        public <T> T getObject(String key, Type type) {
            String text = CacheUtils.app.getString(key, null);
            return text == null || text.isEmpty() ? null : JSON.<T>parseObject(text, type);
        }

        public String getString(String key, String defValue) {
            return CacheUtils.app.getString(key, defValue);
        }
    }
}
