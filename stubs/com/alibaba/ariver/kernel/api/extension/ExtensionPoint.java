// Stand-in for the mini-app kernel's extension points: the extension registered for a point interface; with none
// registered (no mini-app container registers any here), null when the caller asked nullable(), else, as the
// kernel's extension manager does, a proxy of the point whose calls do nothing and answer the type's default.
package com.alibaba.ariver.kernel.api.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPoint<T extends Extension> {
    private static final Map<Class<?>, Extension> REGISTERED = new ConcurrentHashMap<>();

    private final Class<T> point;
    private boolean nullable;

    private ExtensionPoint(Class<T> point) {
        this.point = point;
    }

    public static <T extends Extension> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    /** Scoping to a node changes nothing here: one extension serves a point everywhere. */
    public ExtensionPoint<T> node(Object node) {
        return this;
    }

    /** An absent extension comes back as null instead of a no-op proxy. */
    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }

    public T create() {
        Extension e = REGISTERED.get(point);
        if (point.isInstance(e)) return point.cast(e);
        if (nullable || !point.isInterface()) return null;
        return point.cast(java.lang.reflect.Proxy.newProxyInstance(point.getClassLoader(), new Class<?>[]{point},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return "NoOp" + point.getSimpleName();
                        }
                    }
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == char.class) return '\0';
                    if (r.isPrimitive() && r != void.class) return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(r, 1), 0);
                    return null;
                }));
    }

    /** Registers the extension of a point, as the kernel does for each extension a container's manifest lists. */
    public static <T extends Extension> void register(Class<T> point, T extension) {
        if (extension == null) {
            REGISTERED.remove(point);
        } else {
            REGISTERED.put(point, extension);
        }
    }
}
