// Stand-in for the login SDK's service registry (com.ali.user.mobile.service.ServiceFactory): services registered by interface.
package com.ali.user.mobile.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> type, T impl) {
        if (impl == null) {
            services.remove(type);
        } else {
            services.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }
}
