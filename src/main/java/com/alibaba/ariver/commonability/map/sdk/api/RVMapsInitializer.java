/*
 * Static entry points that configure the map SDK selected by a context. Each one resolves that
 * SDK's initializer through MapSDKManager and forwards the call, doing nothing when no factory is
 * registered. setExceptionLogger adapts the caller's RVExceptionLogger to the SDK's logger
 * interface. loadWorldVectorMap shields callers from any Throwable the SDK raises and logs it
 * instead.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVSDKErrorLogger;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 用来初始化地图sdk,通过地图sdk工厂来生产出真实的地图sdk来执行对应的操作
 * <br> 基于地图2d3d sdk的不同,选择不同的IMapsInitializer来初始化
 */
public class RVMapsInitializer {

    private static final String TAG = "RVMapsInitializer";

    /**
     * Returns null when no factory exists for the context, which turns every forwarder below into
     * a no-op.
     */
    private static IMapsInitializer getMapsInitializer(MapSDKContext sdkContext) {
        IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return (mapSDKFactory != null) ? mapSDKFactory.staticMapsInitializer() : null;
    }

    public static void initialize(MapSDKContext sdkContext, Context context) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            mapsInitializer.initialize(context);
        }
    }

    public static void loadWorldGridMap(MapSDKContext sdkContext, boolean enable) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            mapsInitializer.loadWorldGridMap(enable);
        }
    }

    public static void disableCachedMapDataUpdate(MapSDKContext sdkContext, boolean disable) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            mapsInitializer.disableCachedMapDataUpdate(disable);
        }
    }

    public static void setExceptionLogger(MapSDKContext sdkContext, final RVExceptionLogger logger) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            // A null logger is forwarded to the SDK initializer as null.
            if (logger == null) {
                mapsInitializer.setExceptionLogger(null);
            } else {
                // General exceptions go to RVSDKErrorLogger rather than to the supplied logger.
                // Only downloader failures, with their sdk and code values, reach the supplied
                // logger.
                IMapsInitializer.IExceptionLogger exceptionLogger = new IMapsInitializer.IExceptionLogger(){

                    @Override
                    public void onException(Throwable th) {
                        RVSDKErrorLogger.log(th);
                    }

                    @Override
                    public void onDownloaderException(int sdk, int code) {
                        logger.onDownloaderException(sdk, code);
                    }
                };
                mapsInitializer.setExceptionLogger(exceptionLogger);
            }
        }
    }

    public static void setDownloadCoordinateConvertLibrary(MapSDKContext sdkContext, boolean download) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            mapsInitializer.setDownloadCoordinateConvertLibrary(download);
        }
    }

    public static String getVersion(MapSDKContext sdkContext) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        // Returns an empty string, not null, when no initializer is available.
        return (mapsInitializer != null) ? mapsInitializer.getVersion() : "";
    }

    public static void loadWorldVectorMap(MapSDKContext sdkContext, boolean enable) {
        IMapsInitializer mapsInitializer = getMapsInitializer(sdkContext);
        if (mapsInitializer != null) {
            // Only this call is guarded; failures from the other forwarders propagate to the
            // caller.
            try {
                mapsInitializer.loadWorldVectorMap(enable);
            } catch (Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }
}
