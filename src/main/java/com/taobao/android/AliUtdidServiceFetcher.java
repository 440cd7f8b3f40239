/*
 * Finds and caches one AliUtdidInterface implementation in a static field. getUtdidService calls
 * getAliInfrastructureService, which returns the cached instance if there is one. Otherwise it
 * resolves an implementation by reflection and caches any non-null result. Calling setUtdidService
 * before the first lookup replaces the cache, so reflection is skipped.
 */
package com.taobao.android;

import java.lang.reflect.Method;

public class AliUtdidServiceFetcher {

    private static AliUtdidInterface _serviceIMP;

    public static <T> T getAliInfrastructureService(Class<T> cls) {
        if (_serviceIMP != null) {
            // The cached instance is returned whichever class is requested.
            return (T)_serviceIMP;
        }
        T defaultServiceIMP = getDefaultServiceIMP(cls);
        if (defaultServiceIMP != null) {
            _serviceIMP = (AliUtdidInterface) defaultServiceIMP;
        }
        return defaultServiceIMP;
    }

    // Resolves the implementation class by naming convention ("...Interface" -> "...Imp", else "...Imp"),
    // preferring a static getInstance() and falling back to the no-arg constructor.
    private static <T> T getDefaultServiceIMP(Class<T> cls) {
        String name = cls.getName();
        if (name.endsWith("Interface")) {
            // For com.taobao.android.AliUtdidInterface this gives com.taobao.android.AliUtdidImp;
            // replace changes every occurrence of the word in the name.
            name = name.replace("Interface", "Imp");
        } else {
            name = name + "Imp";
        }
        Class<?> implClass;
        try {
            implClass = Class.forName(name);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

        T t = null;
        try {
            Method declaredMethod = implClass.getDeclaredMethod("getInstance");
            if (declaredMethod != null) {
                // If getInstance returns null, t stays null and the constructor fallback is not
                // tried.
                t = (T) declaredMethod.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Reached only when getInstance is missing or throws; it needs an accessible
                // no-arg constructor.
                t = (T) implClass.newInstance();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return t;
    }

    public static AliUtdidInterface getUtdidService() {
        Object aliInfrastructureService = getAliInfrastructureService(AliUtdidInterface.class);
        if (aliInfrastructureService instanceof AliUtdidInterface) {
            return (AliUtdidInterface) aliInfrastructureService;
        }
        return null;
    }

    public static void setUtdidService(AliUtdidInterface aliUtdidInterface) {
        _serviceIMP = aliUtdidInterface;
    }


}
