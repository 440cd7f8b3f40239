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

    /** The registered service; the gateway service defaults to the one that goes through mtop. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null && type == RpcService.class) {
            service = services.computeIfAbsent(type, t -> new com.ali.user.mobile.rpc.impl.MtopRpcServiceImpl());
        }
        return (T) service;
    }
}
