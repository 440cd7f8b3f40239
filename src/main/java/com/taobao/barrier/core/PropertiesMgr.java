/*
 * Wraps a Properties object and supplies fallback values for known boolean keys, so an absent flag
 * reads as its default instead of as missing.
 */
package com.taobao.barrier.core;

import java.util.HashMap;
import java.util.Properties;

/**
 * properties manager, a simple wrapper of {@linkplain Properties}, to better manage configuration
 * include default values
 */
final class PropertiesMgr {
    private ConfigDefaultValues mDefaultValues;
    private Properties mProperties;

    public PropertiesMgr(Properties properties) {
        mProperties = properties;
        mDefaultValues = new ConfigDefaultValues();
    }

    public final String getStringProperty(String key) {
        return mProperties.getProperty(key);
    }

    /**
     * Keys with a registered default fall back to it; other absent keys yield null.
     * Boolean.valueOf maps null, and anything other than a case-insensitive true, to false, so an
     * absent hurdle.verbose_log reads as "false" and returns false.
     */
    public final boolean getBooleanProperty(String key) {
        String strVal = null;
        if (mDefaultValues.defaultDefined(key)) {
            strVal = mProperties.getProperty(key, mDefaultValues.getDefaultValue(key));
        } else {
            strVal = mProperties.getProperty(key);
        }
        return Boolean.valueOf(strVal);
    }

    static final class ConfigDefaultValues {
        private HashMap<String, String> mDefaults = new HashMap<String, String>();
        public ConfigDefaultValues() {
            mDefaults.put("hurdle.magic_mirror", "false");
            mDefaults.put("hurdle.verbose_log", "false");
        }

        public final String getDefaultValue(String key) {
            return mDefaults.get(key);
        }

        public final boolean defaultDefined(String key) {
            return mDefaults.containsKey(key);
        }
    }
}
