/*
 * Reports whether the running Weex SDK has a given module, component or adapter registered.
 * Modules are found by reading private static maps of WXModuleManager through reflection, and
 * components by asking WXComponentRegistry. Adapters are checked by mapping an adapter interface's
 * canonical name to a private field name of the WXSDKManager singleton, then reading that field
 * through isNull. The adapterFieldNames table is built once in the static block from the
 * WeexAdapters constants and is read by containsAdapter, isValidAdapterType and getAdapterField.
 * Reflection errors are printed and the lookup answers false.
 */
package com.alibaba.weex.plugin.loader.utils;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.adapter.IWXDebugAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.ui.WXComponentRegistry;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类：用于检测当前初始化的WEEX SDK是否包含指定的模块、组件和适配器
 */

final public class WeexSDKUtil {

    /**
     * Maps a canonical interface name from WeexAdapters to the name of the field declared in
     * WXSDKManager that holds that adapter; it is filled only in the static block and never
     * changed afterwards.
     */
    private static final Map<String,String> adapterFieldNames;

    static{
        // Nine entries follow; a HashMap rounds capacity 9 up to 16, whose 0.75 threshold of 12
        // holds them without a resize.
        adapterFieldNames = new HashMap<>(9);
        adapterFieldNames.put(WeexAdapters.HTTP_ADAPTER,"mIWXHttpAdapter");
        adapterFieldNames.put(WeexAdapters.DRAWABLE_LOADER,"mDrawableLoader");
        adapterFieldNames.put(WeexAdapters.IMG_LOADER_ADAPTER,"mIWXImgLoaderAdapter");
        adapterFieldNames.put(WeexAdapters.USER_TRACK_ADAPTER,"mIWXUserTrackAdapter");
        adapterFieldNames.put(WeexAdapters.DEBUG_ADAPTER,"mIWXDebugAdapter");
        adapterFieldNames.put(WeexAdapters.STORAGE_ADAPTER,"mIWXStorageAdapter");
        adapterFieldNames.put(WeexAdapters.URI_ADAPTER,"mURIAdapter");
        adapterFieldNames.put(WeexAdapters.WEBSOCKET_ADAPTER_FACTORY,"mIWebSocketAdapterFactory");
        adapterFieldNames.put(WeexAdapters.JS_EXCEPTION_ADAPTER,"mIWXJSExceptionAdapter");
    }

    /**
     *
     * @param moduleName module name
     * @param global support global modules
     * @return true if module exist.otherwise false
     */
    public static final boolean containsModule(String moduleName,boolean global){
        // "dom" is reported present before any lookup, whatever the global flag is.
        if("dom".equals(moduleName)){
            return true;
        }
        if(global){
            try{
                Object globalModulesMap = null;
                // The field is static, so get(null) reads it without an instance; if the field is
                // not declared, NoSuchFieldException is printed and control reaches the final
                // return false.
                Field sGlobalModuleMapField = WXModuleManager.class.getDeclaredField("sGlobalModuleMap");
                sGlobalModuleMapField.setAccessible(true);
                globalModulesMap = sGlobalModuleMapField.get(null);
                if(globalModulesMap == null){
                    return false;
                }
                // A non-null value that is not a Map is not inspected and also ends in the final
                // return false.
                if(globalModulesMap instanceof Map){
                    return ((Map)globalModulesMap).containsKey(moduleName);
                }
            }catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }else{
            try{
                Object moduleFactoryMap = null;
                // Non-global lookups read sModuleFactoryMap instead of sGlobalModuleMap, with the
                // same null, non-Map and exception handling.
                Field sModuleFactoryMapField = WXModuleManager.class.getDeclaredField("sModuleFactoryMap");
                sModuleFactoryMapField.setAccessible(true);
                moduleFactoryMap = sModuleFactoryMapField.get(null);
                if(moduleFactoryMap == null){
                    return false;
                }
                if(moduleFactoryMap instanceof Map){
                    return ((Map)moduleFactoryMap).containsKey(moduleName);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached only when reflection threw or the field held something other than a Map.
        return false;
    }

    /**
     *
     * @param componentKey component names
     * @return true if any of the components exists.otherwise false
     */
    public static final boolean containsComponent(List<String> componentKey){
        // An empty list gives false; the loop stops at the first name that WXComponentRegistry
        // resolves, so later names are not looked up.
        boolean exist = false;
        for(String key : componentKey){
            if(WXComponentRegistry.getComponent(key) != null){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     *
     * @param adapterType the type of adapter
     * @return true if the matching adapter field of WXSDKManager is not null.otherwise false
     */
    public static final boolean containsAdapter(String adapterType){
        // An unmapped adapterType has no field name and is answered with false.
        WXSDKManager sdkManager = WXSDKManager.getInstance();
        String fieldName = adapterFieldNames.get(adapterType);
        // A mapped type gives true only when isNull returns false for the named WXSDKManager
        // field.
        return fieldName != null && !isNull(sdkManager,fieldName);
    }

    public static final boolean containsDomObject(String domName){
        return false;
    }

    /**
     *
     * @param adapterType the type of adapter
     * @return true if adapterType is valid.otherwise false
     */
    public static final boolean isValidAdapterType(String adapterType){
        // True only for the nine canonical names put into adapterFieldNames; null or any other
        // string gives false.
        return  adapterFieldNames.containsKey(adapterType);
    }

    /**
     *
     * @param adapterType the type of adapter
     * @return the name of the WXSDKManager field holding the adapter, or null if the type is unknown
     */
    public static final String getAdapterField(String adapterType){
        // Reads the same table as containsAdapter, so a non-null result is exactly the field name
        // that containsAdapter checks.
        return adapterFieldNames.get(adapterType);
    }

    /**
     *
     * @param src the object to inspect
     * @param fieldName the name of the declared field
     * @return 如果fieldName为null直接返回false,否则反射获取src实例的具体属性判断该属性是否为null
     */
    public static final boolean isNull(Object src, String fieldName){
        // Starts false and is set to true only when the field is found and read as null; a null
        // fieldName or any reflection exception leaves it false.
        boolean nullable = false;
        if(fieldName != null){
            Object fieldInstance = null;
            try {
                // getDeclaredField looks only at the runtime class of src and not its
                // superclasses, so the field must be declared on that exact class.
                Field field = src.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                fieldInstance = field.get(src);
                if(fieldInstance == null){
                    nullable = true;
                }else{
                    nullable = false;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return nullable;
    }

    /**
     * Canonical names of the adapter types known to WXSDKManager.
     */
    interface WeexAdapters{
       /**
        * getCanonicalName yields the fully qualified name, for example
        * com.taobao.weex.adapter.IWXHttpAdapter, which is the key callers pass as adapterType.
        */
       String HTTP_ADAPTER = IWXHttpAdapter.class.getCanonicalName();
       String DRAWABLE_LOADER = IDrawableLoader.class.getCanonicalName();
       String IMG_LOADER_ADAPTER = IWXImgLoaderAdapter.class.getCanonicalName();
       String USER_TRACK_ADAPTER = IWXUserTrackAdapter.class.getCanonicalName();
       String DEBUG_ADAPTER = IWXDebugAdapter.class.getCanonicalName();
       String STORAGE_ADAPTER = IWXStorageAdapter.class.getCanonicalName();
       String URI_ADAPTER = URIAdapter.class.getCanonicalName();
       String WEBSOCKET_ADAPTER_FACTORY = IWebSocketAdapterFactory.class.getCanonicalName();
       String JS_EXCEPTION_ADAPTER = IWXJSExceptionAdapter.class.getCanonicalName();
    }

}
