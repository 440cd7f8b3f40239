// Stand-in for the auto-tracking SDK's reflection helper (missing from the tree).
package com.alibaba.aes.autolog.util;

import java.lang.reflect.Field;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** The first of the named classes that this process can load, or null. */
    public static Class<?> getCurrentClass(String[] names) {
        for (String n : names) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /** The value of the first named field found on the class or its superclasses, or null. */
    public static Object getFieldValue(Class<?> cls, Object target, String... names) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (String n : names) {
                try {
                    Field f = c.getDeclaredField(n);
                    f.setAccessible(true);
                    return f.get(target);
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
            }
        }
        return null;
    }
}
