/*
 * Pairs one handler instance with one Invoker so that a bridge call can be run later through
 * invoke.
 */
package com.alibaba.aliyun.windvane.handler;

import com.taobao.weex.bridge.Invoker;

import java.lang.reflect.InvocationTargetException;

/**
 * 绑定JsBridge的Handler和这个Handler的方法
 */
public class HandlerMethodInvoker {

    public Invoker invoker;
    public JsBridgeService handler;

    public HandlerMethodInvoker(JsBridgeService handler, Invoker invoker){
        this.handler = handler;
        this.invoker = invoker;
    }

    /**
     * The handler is the call target. Reflection failures are printed and swallowed, so the caller
     * gets no result or error back.
     */
    public void invoke(Object... params){
        try {
            invoker.invoke(handler, params);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
