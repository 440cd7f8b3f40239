// Stand-in for the mini-app runtime's bridge factory (com.taobao.windmill.rt.module.base): makes a module's instances and
// finds its @JSBridgeMethod methods by name.
package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class JSBridgeFactory<T extends JSBridge> {
    protected final Class<T> clazz;
    private Map<String, MethodInvoker> invokers;

    protected JSBridgeFactory(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract T createInstance() throws Exception;

    protected T newInstance() throws Exception {
        return clazz.getDeclaredConstructor().newInstance();
    }

    public synchronized MethodInvoker getMethodInvoker(String name) {
        if (invokers == null) {
            invokers = new HashMap<>();
            for (Method m : clazz.getMethods()) {
                if (m.isAnnotationPresent(JSBridgeMethod.class)) {
                    invokers.put(m.getName(), new MethodInvoker(m));
                }
            }
        }
        return invokers.get(name);
    }
}
