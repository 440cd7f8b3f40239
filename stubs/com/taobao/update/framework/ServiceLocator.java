// Stand-in for the update SDK's service registry (com.taobao.update.framework.ServiceLocator): services the app
// registers by type; none is registered unless the app does.
package com.taobao.update.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void registerInstance(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static <T> T getInstance(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
