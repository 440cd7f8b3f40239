// Stand-in for the mini-app runtime's bridge method invoker (com.taobao.windmill.rt.module.base.MethodInvoker): calls one Java
// method of a bridge object by reflection.
package com.taobao.windmill.rt.module.base;

import java.lang.reflect.Method;

public class MethodInvoker {
    private final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
        this.method.setAccessible(true);
    }

    public Object invoke(Object receiver, Object... args) throws Exception {
        return method.invoke(receiver, args);
    }
}
