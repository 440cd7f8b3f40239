/*
 * Builds JS bridge handler instances and maps JS method names to Invokers; TypeHandlerFactory
 * implements it by reflection over a handler class.
 */
package com.alibaba.aliyun.windvane.handler;

import com.taobao.weex.bridge.Invoker;

import java.lang.reflect.InvocationTargetException;

public interface HandlerFactory<T extends JsBridgeService> {

    T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    Invoker getMethodInvoker(String s);

    String[] getMethods();
}
