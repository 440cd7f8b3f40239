// Stand-in for the Weex reflective method invoker: calls a java.lang.reflect.Method.
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class MethodInvoker implements Invoker {
    private final Method method;
    private final boolean runOnUIThread;

    public MethodInvoker(Method method) {
        this(method, false);
    }

    public MethodInvoker(Method method, boolean runOnUIThread) {
        this.method = method;
        this.runOnUIThread = runOnUIThread;
        method.setAccessible(true);
    }

    @Override
    public Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(receiver, params);
    }

    @Override
    public Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    public boolean isRunOnUIThread() {
        return runOnUIThread;
    }

    @Override
    public String toString() {
        return method.getName();
    }
}
