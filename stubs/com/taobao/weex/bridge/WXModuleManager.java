// Stand-in for the Weex engine's module manager: its tables of registered modules by name, filled by
// WXSDKEngine.registerModule (every module's factory; global modules also in the global table). No script engine
// here makes module instances.
package com.taobao.weex.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, Class<?>> sModuleFactoryMap = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> sGlobalModuleMap = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<?> moduleClass, boolean global) {
        sModuleFactoryMap.put(name, moduleClass);
        if (global) {
            sGlobalModuleMap.put(name, moduleClass);
        }
    }
}
