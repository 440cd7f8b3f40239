// Stand-in for the login SDK's reflection helper (com.ali.user.mobile.utils.ReflectionHelper): calls a method on a class
// (static, no arguments) and gives its result.
package com.ali.user.mobile.utils;

import java.lang.reflect.Method;

public class ReflectionHelper {
    public static Object invokeMethod(Class<?> clazz, Method method, Object... args) throws Exception {
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
