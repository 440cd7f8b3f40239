// Stand-in for the mini-app kernel's proxy registry: one implementation per Proxiable interface,
// set directly or through a lazy getter that runs on the first get.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RVProxy {

    /** Creates an implementation when it is first asked for. */
    public interface LazyGetter<T> {
        T get();
    }

    /** Receives the registry's trace lines. */
    public interface Printer {
        void print(String msg);
    }

    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, LazyGetter<?>> LAZY = new ConcurrentHashMap<>();

    private RVProxy() {
    }

    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            IMPLS.remove(type);
        } else {
            IMPLS.put(type, impl);
        }
    }

    public static <T> void setLazy(Class<T> type, LazyGetter<? extends T> getter) {
        LAZY.put(type, getter);
    }

    /** The implementation registered for {@code type}, or null when none is. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object impl = IMPLS.get(type);
        if (impl == null) {
            LazyGetter<?> getter = LAZY.remove(type);
            if (getter != null) {
                impl = getter.get();
                if (impl != null) {
                    IMPLS.put(type, impl);
                }
            }
        }
        return (T) impl;
    }

    /** As {@link #get(Class)}: this registry makes no default implementation, so a caller that takes null gets null. */
    public static <T> T get(Class<T> type, boolean nullable) {
        return get(type);
    }
}
