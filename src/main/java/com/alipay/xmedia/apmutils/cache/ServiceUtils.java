/*
 * Looks up registered media services through AppUtils and registers optional service modules by
 * reflection. The two getters fail fast with a NullPointerException when their service is missing,
 * while parseException falls back to 0. The register methods log and swallow any exception, so a
 * module absent from the classpath does not stop the caller.
 */
package com.alipay.xmedia.apmutils.cache;

import com.alipay.xmedia.cache.api.APMCacheService;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.except.APMExceptionParser;
import com.alipay.xmedia.serviceapi.task.APMTaskManager;

import java.lang.reflect.Method;

public class ServiceUtils {

    private ServiceUtils(){}

    public static APMCacheService getCacheService(){
        APMCacheService cacheService = AppUtils.getMediaService(APMCacheService.class);
        if(cacheService == null){
            throw new NullPointerException("cache service hasn't been registered");
        }
        return cacheService;
    }

    public static APMTaskManager getTaskManager(){
        APMTaskManager taskManager = AppUtils.getMediaService(APMTaskManager.class);
        if(taskManager == null){
            throw new NullPointerException("taskmanager  hasn't been registered");
        }
        return taskManager;
    }

    /**
     * Returns 0 when no APMExceptionParser is registered; otherwise the parser maps the throwable
     * to a code.
     */
    public static int parseException(Throwable e){
        APMExceptionParser exceptionParser = AppUtils.getMediaService(APMExceptionParser.class);
        if(exceptionParser == null){
            return 0;
        }
        return exceptionParser.parseException(e);
    }

    public static void registerHttpClient(){
        try{
            long startTime = System.currentTimeMillis();
            // Loading by name needs no compile-time dependency; a missing class throws
            // ClassNotFoundException, which is caught and logged below.
            Class<?> httpCLz = Class.forName("com.alipay.xmedia.httpclient.HttpClientService");
            Method registerMth = httpCLz.getMethod("register");
            // A null target requires register to be a static, parameterless method; anything else
            // throws and ends up in the catch block.
            registerMth.invoke(null);
            logDebug("registerHttpClient cost="+(System.currentTimeMillis() - startTime)+"ms");
        }catch (Exception e){
            Logger.E("ServiceUtils",e,"registerHttpClient ");
        }
    }

    public static void registerDBUserService(){
        try{
            long startTime = System.currentTimeMillis();
            // Same reflective pattern as registerHttpClient, aimed at the database user service
            // class, with the elapsed time logged in milliseconds.
            Class<?> httpCLz = Class.forName("com.alipay.xmedia.dbuser.DbUserService");
            Method registerMth = httpCLz.getMethod("register");
            registerMth.invoke(null);
            logDebug("registerDBUserService cost="+(System.currentTimeMillis() - startTime)+"ms");
        }catch (Exception e){
            Logger.E("ServiceUtils",e,"registerDBUserService ");
        }
    }



    private static void logDebug(String message){
        Logger.D(ServiceUtils.class.getSimpleName(),message);
    }

}
