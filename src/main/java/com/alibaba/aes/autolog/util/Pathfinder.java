/*
 * Tests whether an object's class or any superclass has the given canonical name.
 */
package com.alibaba.aes.autolog.util;

public class Pathfinder {

    public static boolean hasClassName(Object object, String className) {
        Class clazz = object.getClass();
        for (;;) {
            // A class without a canonical name, such as an anonymous class, ends the search as
            // false without checking its superclasses.
            if (clazz.getCanonicalName() == null) {
                return false;
            }
            if (clazz.getCanonicalName().equals(className)) {
                return true;
            }
            if (clazz == Object.class) {
                return false;
            }
            clazz = clazz.getSuperclass();
        }
    }
}
