// Stand-in for the Dexposed reflection helpers: calls a static method by name and parameter types.
package com.taobao.android.dexposed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XposedHelpers {

    public static Object callStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
