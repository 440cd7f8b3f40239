// Stand-in for the Weex engine: initialisation, registered modules and the activity nav-bar setter.
package com.taobao.weex;

import android.app.Application;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();
    private static IActivityNavBarSetter navBarSetter;
    private static boolean initialized;

    public static void initialize(Application application, Object config) {
        WXEnvironment.setApplication(application);
        initialized = true;
    }

    /** Restarts the engine so the debug settings apply; there is no script engine to restart here. */
    public static void reload() {
        initialized = WXEnvironment.getApplication() != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String name, Class<?> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        MODULES.put(name, moduleClass);
        return true;
    }

    public static Class<?> getModuleClass(String name) {
        return name == null ? null : MODULES.get(name);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        navBarSetter = setter;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return navBarSetter;
    }

    private static com.taobao.weex.adapter.IWXJSExceptionAdapter jsExceptionAdapter;

    /** The listener the engine tells of a page's JS exceptions. */
    public static void setJSExcetptionAdapter(com.taobao.weex.adapter.IWXJSExceptionAdapter adapter) {
        jsExceptionAdapter = adapter;
    }

    public static com.taobao.weex.adapter.IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }
}
