// Stand-in for the Weex engine: initialisation, custom options, registered modules and components, and the
// activity nav-bar setter.
package com.taobao.weex;

import android.app.Application;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CUSTOM_OPTIONS = new HashMap<>();
    private static IActivityNavBarSetter navBarSetter;
    private static boolean initialized;

    private static InitConfig initConfig;

    /**
     * Only records the application and config and marks the engine ready at once; the Weex SDK
     * starts its JS framework on a background thread.
     */
    public static void initialize(Application application, Object config) {
        WXEnvironment.setApplication(application);
        if (config instanceof InitConfig) {
            initConfig = (InitConfig) config;
        }
        initialized = true;
    }

    /** Restarts the engine so the debug settings apply; there is no script engine to restart here. */
    public static void reload() {
        initialized = WXEnvironment.getApplication() != null;
    }

    public static com.taobao.weex.adapter.IWXImgLoaderAdapter getImgLoaderAdapter() {
        return initConfig == null ? null : initConfig.getImgAdapter();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String name, Class<?> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    /** Global modules live once per engine in the real SDK; here every module is made per page alike. */
    public static boolean registerModule(String name, Class<?> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module " + name + " not registered");
        }
        MODULES.put(name, moduleClass);
        com.taobao.weex.bridge.WXModuleManager.registerModule(name, moduleClass, global);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) throws WXException {
        return registerComponent(componentClass, false, type);
    }

    public static boolean registerComponent(String type, Class<?> componentClass, boolean appendTree)
            throws WXException {
        return registerComponent(componentClass, appendTree, type);
    }

    public static boolean registerComponent(Class<?> componentClass, boolean appendTree, String... types)
            throws WXException {
        if (componentClass == null || types == null) {
            throw new WXException("component not registered");
        }
        for (String type : types) {
            COMPONENTS.put(type, componentClass);
        }
        return true;
    }

    public static boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... types)
            throws WXException {
        if (holder == null) {
            throw new WXException("component not registered");
        }
        return registerComponent(holder.getComponentClass(), appendTree, types);
    }

    public static Class<?> getComponentClass(String type) {
        return type == null ? null : COMPONENTS.get(type);
    }

    public static void addCustomOptions(String key, String value) {
        CUSTOM_OPTIONS.put(key, value);
    }

    public static String getCustomOption(String key) {
        return CUSTOM_OPTIONS.get(key);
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
