// Stand-in for the mini-app runtime's bridge method invoker (com.taobao.windmill.rt.module.base.MethodInvoker): calls one Java
// method of a bridge object by reflection, with as many of the given arguments as the method takes (missing ones null).
package com.taobao.windmill.rt.module.base;

import java.lang.reflect.Method;

public class MethodInvoker {
    private final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
        this.method.setAccessible(true);
    }

    public Object invoke(Object receiver, Object... args) throws Exception {
        Object[] actual = new Object[method.getParameterTypes().length];
        System.arraycopy(args, 0, actual, 0, Math.min(args.length, actual.length));
        return method.invoke(receiver, actual);
    }
}
