// Stand-in for the media SDK's app helper: the application context it was given and a registry of media services
// by their interface.
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppUtils {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static volatile Context applicationContext;

    private AppUtils() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static <T> void registerMediaService(Class<T> type, T service) {
        if (service == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, service);
        }
    }

    public static <T> T getMediaService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
