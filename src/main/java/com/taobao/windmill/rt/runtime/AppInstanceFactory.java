/*
 * Creates AppInstance objects, with or without a weakly held JsPerformanceLogger, and builds the
 * IWeexBridgeInvoke that serves one app id within a given instance.
 */
package com.taobao.windmill.rt.runtime;

import android.content.Context;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;

import java.lang.ref.WeakReference;

/**
 * appInstance工厂方法
 */

public interface AppInstanceFactory {

    AppInstance createAppInstance(Context context);

    AppInstance createAppInstance(Context context, WeakReference<JsPerformanceLogger> reference);

    IWeexBridgeInvoke createBridgeInvoke(AppInstance appInstance, String appId);
}
