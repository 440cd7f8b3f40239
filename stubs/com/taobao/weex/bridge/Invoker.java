// Stand-in for the Weex method invoker interface: calls one bound method on a receiver.
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public interface Invoker {
    Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException;

    Type[] getParameterTypes();

    boolean isRunOnUIThread();
}
