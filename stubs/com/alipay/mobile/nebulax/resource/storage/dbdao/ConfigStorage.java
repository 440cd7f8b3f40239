// Stand-in for the mini-app container's resource config table: key/value pairs kept in the app's
// preferences (no database here).
package com.alipay.mobile.nebulax.resource.storage.dbdao;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.util.List;

public class ConfigStorage {
    private static final String FILE = "nebulax_resource_config";

    private static SharedPreferences prefs() {
        return ProcessUtils.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveConfigValues(List<Pair<String, String>> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Pair<String, String> p : values) {
            editor.putString(p.first, p.second);
        }
        editor.apply();
    }

    public void saveConfigValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getConfigValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
