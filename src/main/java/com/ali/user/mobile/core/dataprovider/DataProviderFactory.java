/*
 * Serves the shared IDataProvider and the application Context from static fields.
 * getApplicationContext caches the first non-null context, taking it from the set provider or, if
 * none is set yet, from the running process's Application found by reflection; a null result is
 * not cached, so the lookup repeats on the next call.
 */
package com.ali.user.mobile.core.dataprovider;

import android.app.Application;
import android.content.Context;

import com.taobao.verify.Verifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * static common data vendor.
 * 
 * 
 */
public class DataProviderFactory {
    private static IDataProvider dataProvider = null;
    private static Context applicationContext = null;

    public DataProviderFactory() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    /**
     * get Data Provider
     */
    public static IDataProvider getDataProvider() {
        // With no provider set, each call builds a new DataProvider, so values set on the returned
        // object are not kept across calls.
        return null == dataProvider ? new DataProvider() : dataProvider;
    }

    /**
     * set Data Provider
     * 
     * @param dataProvider
     *            object.
     */
    public static void setDataProvider(IDataProvider dataProvider) {
        DataProviderFactory.dataProvider = dataProvider;
    }
    
    
    /**
     * 获取ApplicationContext通过静态方法
     * 
     * @return Context
     */
    public static synchronized Context getApplicationContext() {
        // Once cached, the context stays even if setDataProvider later installs a provider with a
        // different context.
        if (applicationContext != null) {
            return applicationContext;
        }
        if (dataProvider != null) {
            applicationContext = dataProvider.getContext();
        } else {
            applicationContext = (Context)getSystemApp();
        }

        return applicationContext;
    }
    
    
    /**
     * Reads the hidden ActivityThread field holding the initial Application; any reflection
     * failure is printed and yields null.
     */
    private static Application getSystemApp() {
        Application app = null;
        Class<?> activityThread = null;
        try {
            activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentActivityThread");
            Field field = activityThread.getDeclaredField("mInitialApplication");
            field.setAccessible(true);
            Object at = method.invoke(null);
            app = (Application) field.get(at);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return app;
    }
}
