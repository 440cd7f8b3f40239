/*
 * Maps service interfaces to implementation classes and lazily creates one shared instance per
 * interface. `register` stores the class, and `getService` returns a cached instance or builds one
 * from the registered class with its no-argument constructor, then caches it.
 * `dispatchActivityResult` forwards activity results to cached instances that implement
 * `IWMLActivityResult`. Both maps are static, unsynchronized HashMaps shared by all callers.
 */
package com.taobao.windmill;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class WMLServiceManager {

    private static final String TAG = "ServiceManager";

    public interface IWMLActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    static HashMap<Class<?>, Class<?>> serviceClasses = new HashMap<>();
    static HashMap<Class<?>, Object> serviceInstances = new HashMap<>();

    /**
     * 注册服务
     * @param name 服务接口
     * @param service 服务实现类
     */
    public static <T> boolean register(Class<T> name, Class<? extends T> service) {
        boolean bSuccess = true;
        if (name == null || service == null) {
            Log.e(TAG, "register failed, name or service is null.");
            return false;
        }
        // Registering an interface again replaces its class, but an instance already cached for it
        // is still returned, because `getService` checks the instance map first.
        serviceClasses.put(name, service);
        return bSuccess;
    }

    @Nullable
    public static <T> T getService(Class<T> name) {
        if (name == null) {
            return null;
        }
        T instance = (T) serviceInstances.get(name);
        if (instance != null) {
            return instance;
        }

        Class<?> klass = serviceClasses.get(name);
        if (klass == null) {
            klass = serviceClasses.get(name);
            if (klass == null) {
                Log.e(TAG, name + " service not registered.");
                return null;
            }
        }

        try {
            // This needs an accessible no-argument constructor. On failure it logs and returns
            // null, and nothing is cached, so the next call tries again.
            instance = (T) klass.newInstance();
            serviceInstances.put(name, instance);
            return instance;
        } catch (InstantiationException e) {
            Log.e(TAG, "getService failed.", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getService failed.", e);
        }
        return null;
    }

    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (serviceInstances != null && !serviceInstances.isEmpty()) {
            Iterator<Class<?>> keyIterator = serviceInstances.keySet().iterator();
            while (keyIterator.hasNext()) {
                // Only services already created through `getService` get results; services that
                // are registered but never requested are not in this map.
                Object service = serviceInstances.get(keyIterator.next());
                if (service != null && service instanceof IWMLActivityResult) {
                    ((IWMLActivityResult) service).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
