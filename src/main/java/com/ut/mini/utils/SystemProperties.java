/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection. Any reflection or invocation failure is logged, and the method returns its initial
 * value.
 */
package com.ut.mini.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = SystemProperties.class.getSimpleName();

    public static String get(String key) {
        // Returned unchanged if the lookup throws.
        String ret="";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            // The method is static, so no receiver instance is passed.
            ret = (String) get.invoke(null, key);
        } catch (Exception e) {
            Log.e(TAG, "get() ERROR!!! Exception!", e);
        }

        return ret;
    }

    public static String get(String key, String defaultValue) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            // The platform method returns defaultValue when the key is unset. If reflection fails,
            // the empty initial value is returned instead of defaultValue.
            ret = (String) get.invoke(null,key, defaultValue);

        } catch (Exception e) {
            Log.e(TAG, "get() ERROR!!! Exception!", e);
        }

        return ret;
    }
}
