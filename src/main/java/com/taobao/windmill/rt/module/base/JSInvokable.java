/*
 * Lists the method names a module exposes to JS and gives the invoker for each name.
 */
package com.taobao.windmill.rt.module.base;

/**
 * 提供可被js调用的方法
 */

public interface JSInvokable {

    String[] getJsMethods();
    MethodInvoker getMethodInvoker(String methodName);
}
