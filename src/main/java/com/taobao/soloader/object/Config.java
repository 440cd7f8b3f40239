/*
 * Base for the loader's configuration stores: subclasses supply get, save, enabled and the map of
 * library sources. The base fills per-key default values on construction and caches the wait time.
 * The constructor calls the optional init hook, then fills defaultValueMap, picking remote or
 * local defaults by whether the instance is a RemoteConfig. The wait time is read once through get
 * and kept in soWaitTime until updateLoadSoWaitTime changes it.
 */
package com.taobao.soloader.object;

import android.text.TextUtils;

import com.taobao.soloader.LogUtils;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Config {

    /**
     * Zero means not yet loaded, so loadSoWaitTime reads it from storage.
     */
    public long soWaitTime = 0;

    public final Map<String, ConfigDefaultValue> defaultValueMap = new HashMap<>();

    public Config() {
        // Both calls run before subclass field initialisers, so overrides of init or get must not
        // depend on subclass fields.
        init();
        initDefaultValues();
    }

    public abstract String get(String name, String defaultValue);
    public abstract void save(String name, String value);
    public abstract boolean enabled();
    public abstract Map<String, SoSource> prepareSoSourceMap();

    public void init() {

    }

    public final void initDefaultValues() {
        boolean remote = (this instanceof RemoteConfig);
        for (String item : SoLoaderConstants.keys_to_save) {
            String defaultValue = null;
            // Only these three keys get defaults. Other saved keys are skipped, and a key whose
            // default is empty is left out of the map.
            switch (item) {
                case "switch":
                    defaultValue = SoLoaderConstants.default_enable_so_loader.value(remote);
                    break;
                case "ignore_local_config":
                    defaultValue = SoLoaderConstants.default_ignore_local_config.value(remote);
                    break;
                case "if_has_wait_time":
                    defaultValue = SoLoaderConstants.default_so_wait_time.value(remote);
                    break;
            }
            if (!TextUtils.isEmpty(defaultValue)) {
                defaultValueMap.put(item, new ConfigDefaultValue(item, defaultValue));
            }
        }
    }

    public List<String> lastEnableSo() {
        String str = get("names", "");
        return SoLoaderUtils.soNamesToList(str);
    }

    public long loadSoWaitTime() {
        // A stored value of zero looks the same as not loaded, so it is read again on every call.
        if (soWaitTime != 0) {
            return soWaitTime;
        }

        String value = get("if_has_wait_time", String.valueOf(100L));
        try {
            soWaitTime = Long.parseLong(value);
        } catch (Throwable e) {
            // An unparsable stored value, for example "abc", falls back to 100.
            soWaitTime = 100;
            LogUtils.throwAble(e);
        }
        return soWaitTime;
    }

    public void updateLoadSoWaitTime(long time) {
        if (soWaitTime == time) {
            return;
        }
        soWaitTime = time;
        // Only a RemoteConfig saves the new time; any other config keeps it in memory only.
        if (this instanceof RemoteConfig) {
            save("if_has_wait_time", String.valueOf(time));
        }
    }

    public static class ConfigDefaultValue {

        public final String name;
        public final String defaultValue;

        public ConfigDefaultValue(String name, String defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
