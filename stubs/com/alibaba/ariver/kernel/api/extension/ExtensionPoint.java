// Stand-in for the mini-app kernel's extension points: the extension registered for a point interface, or null
// when none is (no mini-app container registers any here).
package com.alibaba.ariver.kernel.api.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPoint<T extends Extension> {
    private static final Map<Class<?>, Extension> REGISTERED = new ConcurrentHashMap<>();

    private final Class<T> point;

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

    /** Absent extensions already come back as null. */
    public ExtensionPoint<T> nullable() {
        return this;
    }

    public T create() {
        Extension e = REGISTERED.get(point);
        return point.isInstance(e) ? point.cast(e) : null;
    }
}
