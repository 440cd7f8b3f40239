// Stand-in for the page-tracking SDK's reflection helper (com.alibaba.aes.autolog.util.ReflectUtil).
package com.alibaba.aes.autolog.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    /** The first of the named classes that is on the class path, else null. */
    public static Class<?> getCurrentClass(String[] classNames) {
        for (String name : classNames) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }

    public static Object getFieldValue(Class<?> cls, Object target, String fieldName) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
