/*
 * Wraps android.os.SystemProperties through reflection with one-argument and two-argument get
 * variants, logging any failure and returning an empty string in that case.
 */
package org.android.agoo.assist.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {

    public static final String LOG_TAG = "SystemProperties";

    /**
     * 获取
     */
    public static String get(String key){

        String  ret = "";

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            // getMethod finds only public methods, unlike the getDeclaredMethod lookup in
            // PropertiesUtils.
            Method get = SystemProperties.getMethod("get", String.class);
            // The method is static, so no receiver instance is passed; failures are
            // logged and yield "".
            Object invoke = get.invoke(null, key);
            ret = (String) invoke;
        } catch (Exception e) {
           Log.e(LOG_TAG, "get() ERROR!!! Exception!" , e);
        }

        return ret;
    }

    /**
     * Passes def on to the platform getter, which returns it for a missing key; if the reflection
     * itself fails, the result is an empty string rather than def.
     */
    public static String get(String key, String def) {

        String ret = "";

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            Object invoke = get.invoke(null, key, def);
            ret = (String) invoke;

        } catch (Exception e) {
           Log.e(LOG_TAG, "get() ERROR!!! Exception!" , e);
        }

        return ret;
    }
}
