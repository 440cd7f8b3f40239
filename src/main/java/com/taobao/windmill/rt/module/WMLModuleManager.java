/*
 * Keeps a process-wide registry of JS bridge modules in static maps. Every module gets a local
 * factory, global modules also get a global factory, and lookups prefer the local one.
 * registerWindmillApi scans the app's top-level assets once for files whose names end in
 * windmillapi.json. For each listed module it registers the module as non-global, records its
 * method names in sWindmillAvailableModules and passes the DSL name mappings to
 * ApiMappingRegistry. A callback set through setModuleRegisterCallback hears only about global
 * registrations.
 */
package com.taobao.windmill.rt.module;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.AssetResourceUtil;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.base.GlobalBridgeFactory;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.module.base.LocalBridgeFactory;
import com.taobao.windmill.rt.util.ApiMappingRegistry;
import com.taobao.windmill.service.IWMLLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * windmill小程序模块管理
 */

public class WMLModuleManager {

    /**
     * Both maps are keyed by module name; registering the same name again replaces the earlier
     * factory.
     */
    private static final Map<String, JSBridgeFactory<? extends JSBridge>> globalBridgeFactories = new HashMap<>();
    private static final Map<String, JSBridgeFactory<? extends JSBridge>> localBridgeFactories = new HashMap<>();

    private static List<ApiRegistration> apiRegistrations = new ArrayList<>();
    private static List<DslMapping> dslMappings = new ArrayList<>();
    /**
     * Maps a module name to a JSONArray of its method names, filled only by registerWindmillApi; a
     * methods object with keys "a" and "b" yields an array holding "a" and "b".
     */
    public static JSONObject sWindmillAvailableModules = new JSONObject();

    /**
     * 只需要执行一次
     **/
    static boolean windmillApiRegistered = false;
    public static boolean lazyRegisterWindmillApi = false;

    /**
     * Only one callback is held; a new one replaces the previous one.
     */
    private static ModuleRegisterCallback callback;

    public interface ModuleRegisterCallback {
        <T extends JSBridge> void afterModuleRegistered(String moduleName, Class<T> clazz, boolean isGlobal);
    }

    /**
     * Parsed form of one registerApi entry: methods holds the method names, and methodParams maps
     * each name to its JSON parameter object.
     */
    private static class ApiRegistration {
        String moduleName;
        String moduleClass;
        List<Object> methods = new ArrayList<>();
        Map<String, JSONObject> methodParams = new HashMap<>();
    }

    /**
     * One registerDsl block: its scope plus a map from each module method to its DSL api name.
     */
    private static class DslMapping {
        String scope;
        Map<String, String> mappings = new HashMap<>();
    }

    /**
     * Every module goes into the local map, even when isGlobal is true. The global factory and the
     * callback happen only for global modules.
     */
    public static <T extends JSBridge> void registerModule(String moduleName, Class<T> clazz, boolean isGlobal) {
        localBridgeFactories.put(moduleName, new LocalBridgeFactory<>(clazz));
        if (isGlobal) {
            globalBridgeFactories.put(moduleName, new GlobalBridgeFactory<>(clazz));
            if (callback != null) {
                callback.afterModuleRegistered(moduleName, clazz, isGlobal);
            }
        }
    }

    public static void registerWindmillApi(Context context) {
        // The flag is set before scanning, so a scan that throws partway is not retried on a later
        // call.
        if (!windmillApiRegistered) {
            windmillApiRegistered = true;
            AssetManager assets = context.getAssets();
            // An unknown class or a missing field in a registerApi entry skips only that entry.
            // Any other exception ends the whole scan. Only the message is logged.
            try {
                // list("") returns only the top level of the assets folder, so files in subfolders
                // are not scanned.
                for (String assert_ : assets.list("")) {
                    // The pattern needs at least one character before "windmillapi.json", so
                    // "foo_windmillapi.json" matches, while a file named exactly
                    // "windmillapi.json" or "foo.json" does not.
                    if (assert_.matches(".+windmillapi\\.json")) {
                        String assertDescStr = AssetResourceUtil.readAssertResource(context, assert_);
                        JSONObject assertDesc = JSON.parseObject(assertDescStr);
                        JSONArray registerApi = assertDesc.getJSONArray("registerApi");
                        JSONObject registerDsl = assertDesc.getJSONObject("registerDsl");
                        if (registerApi != null) {
                            for (int i = 0; i < registerApi.size(); i++) {
                                try {
                                    ApiRegistration api = new ApiRegistration();
                                    JSONObject registerObj = registerApi.getJSONObject(i);
                                    api.moduleName = registerObj.getString("moduleName");
                                    api.moduleClass = registerObj.getString("moduleClass");
                                    String moduleClassPackage = registerObj.getString("moduleClassPackage");
                                    // The class name is the package plus "." plus moduleClass, so
                                    // "com.x" and "Foo" load com.x.Foo; if loading fails, nothing
                                    // from this entry has been registered yet.
                                    Class clazz = Class.forName(moduleClassPackage + "." + api.moduleClass);
                                    // Assets register modules as local only, so they never add
                                    // global factories or run the callback.
                                    registerModule(api.moduleName, clazz, false);
                                    // If this entry has no "methods" object, or a method value is
                                    // not an object, the code throws after registerModule has
                                    // already run. The module then stays registered but is left
                                    // out of apiRegistrations and sWindmillAvailableModules.
                                    JSONObject methodsObj = registerObj.getJSONObject("methods");
                                    for (Map.Entry<String, Object> e : methodsObj.entrySet()) {
                                        api.methods.add(e.getKey());
                                        api.methodParams.put(e.getKey(), (JSONObject)e.getValue());
                                    }
                                    apiRegistrations.add(api);
                                    // This runs only after every method was read, so a failing
                                    // entry never appears here; a later asset using the same
                                    // moduleName replaces the list.
                                    sWindmillAvailableModules.put(api.moduleName,
                                        new JSONArray(api.methods));
                                } catch (Exception entryError) {
                                    IWMLLogService entryLogService = WMLServiceManager.getService(
                                        IWMLLogService.class);
                                    if (entryLogService != null) {
                                        entryLogService.loge("windmill", entryError.getMessage());
                                    }
                                }
                            }
                        }
                        // DSL items have no per-item try: a missing "map" array or item throws to
                        // the outer catch, and this block is not added to dslMappings.
                        if (registerDsl != null) {
                            DslMapping mapping = new DslMapping();
                            mapping.scope = registerDsl.getString("scope");
                            JSONArray dslArray = registerDsl.getJSONArray("map");
                            for (int i = 0; i < dslArray.size(); i++) {
                                String moduleMethod = dslArray.getJSONObject(i).getString("moduleMethod");
                                String dslMethod = dslArray.getJSONObject(i).getString("apiName");
                                mapping.mappings.put(moduleMethod, dslMethod);
                                // Each pair is registered at once, so items before a failing one
                                // stay in ApiMappingRegistry.
                                ApiMappingRegistry.registerAPIMapping(moduleMethod, mapping.scope, dslMethod);
                            }
                            dslMappings.add(mapping);
                        }
                    }
                }
            } catch (Exception e) {
                IWMLLogService logService = WMLServiceManager.getService(
                    IWMLLogService.class);
                if (logService != null) {
                    logService.loge("windmill", e.getMessage());
                }
            }
        }
    }

    /**
     * True for any name passed to registerModule, global or not.
     */
    public static boolean hasBridge(String moduleName) {
        return localBridgeFactories.containsKey(moduleName) || globalBridgeFactories.containsKey(moduleName);
    }

    /**
     * Returns the local factory when one exists, so a global module is returned as its
     * LocalBridgeFactory here; an unknown name gives null.
     */
    public static JSBridgeFactory<? extends JSBridge> getBridgeFactory(String moduleName) {
        return localBridgeFactories.containsKey(moduleName) ? localBridgeFactories.get(moduleName) :
                globalBridgeFactories.containsKey(moduleName) ? globalBridgeFactories.get(moduleName) : null;
    }

    /**
     * Returns the HashMap's live key-set view, so later registrations show through.
     */
    public static Iterable<String> getGlobalModules() {
        return globalBridgeFactories.keySet();
    }

    public static Iterable<String> getLocalModules() {
        return localBridgeFactories.keySet();
    }

    public static void setModuleRegisterCallback(ModuleRegisterCallback callback) {
        WMLModuleManager.callback = callback;
    }

}
