/*
 * Creates handler instances by reflection and, on first lookup, scans the handler class's public
 * methods for ALYWVEvent to build a map from name to Invoker. getMethodInvoker and getMethods both
 * trigger that scan lazily, so no setup call is needed after construction.
 */
package com.alibaba.aliyun.windvane.handler;

import android.text.TextUtils;

import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.android.utils.app.Logger;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TypeHandlerFactory<T extends JsBridgeService> implements HandlerFactory<T>{

    public static final String TAG = "TypeHandlerFactory";

    public Class<T> handlerClass;
    public Map<String, Invoker> methodInvokers;

    public TypeHandlerFactory(Class<T> handlerClass){
        this.handlerClass = handlerClass;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // getConstructor finds only a public no-argument constructor; a class without one makes
        // this throw NoSuchMethodException.
        Constructor<T> constructor = handlerClass.getConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    public final void extractMethodNames(){
        Logger.info(TAG, "extractMethodNames:" + handlerClass.getSimpleName());
        HashMap<String, Invoker> methodInvokers = new HashMap<String, Invoker>();
        try {
            // getMethods includes inherited public methods. getDeclaredAnnotations sees only
            // annotations placed on that exact method, so an override must repeat ALYWVEvent to
            // stay exposed.
            Method[] methods = handlerClass.getMethods();
            ALYWVEvent a = null;
            for (Method method:methods) {
                Annotation[] annotations = method.getDeclaredAnnotations();
                for(Annotation annotation : annotations){
                    if (annotation != null && annotation instanceof ALYWVEvent) {
                        a = (ALYWVEvent) annotation;
                        // The NOT_SET marker "_" selects the Java method name: ALYWVEvent on
                        // share() gives "share", while eventName = "openUrl" gives "openUrl". If
                        // two methods map to one name, whichever getMethods lists last wins.
                        String name = TextUtils.equals("_", a.eventName()) ? method.getName() : a.eventName();
                        methodInvokers.put(name, new MethodInvoker(method, a.uiThread()));
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any reflection failure is logged, and the entries collected so far are still
            // published below, so a partly built map is not rescanned.
            WXLogUtils.e("[WXModuleManager] extractMethodNames:", e);
        }
        this.methodInvokers = methodInvokers;
    }

    @Override
    public Invoker getMethodInvoker(String s) {
        // A null map is the only trigger for scanning, so the scan runs once per factory; unknown
        // names return null.
        if(methodInvokers == null){
            extractMethodNames();
        }

        return methodInvokers.get(s);
    }

    @Override
    public String[] getMethods() {
        if(methodInvokers == null){
            extractMethodNames();
        }

        Set<String> set = methodInvokers.keySet();
        return set.toArray(new String[set.size()]);
    }

}
