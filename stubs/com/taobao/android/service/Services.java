// Stand-in for the service-binding SDK's locator (no service host process here): a service is what a host registered
// for its interface; none registered gives null.
package com.taobao.android.service;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Services {
    private static final Map<Class<?>, Object> REGISTERED = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        REGISTERED.put(type, service);
    }

    public static <T> T get(Context context, Class<T> type) {
        return type.cast(REGISTERED.get(type));
    }
}
