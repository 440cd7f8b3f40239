// Stand-in for the mini-app container's resource preferences: string values in the host's preferences file
// "nebulax_resource".
package com.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class NXResourceSharedPref {
    private NXResourceSharedPref() {
    }

    private static SharedPreferences prefs() {
        return ProcessUtils.getContext().getSharedPreferences("nebulax_resource", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** A value from the host's default preferences (where the developer settings are kept). */
    public static String getStringFromDefault(String key, String defValue) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(ProcessUtils.getContext()).getString(key, defValue);
    }
}
