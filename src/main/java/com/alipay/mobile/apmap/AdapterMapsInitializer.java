/*
 * Static helpers that send process-wide map SDK settings to the 2D or 3D MapsInitializer, chosen
 * by the supplied context. A null context turns every setter into a no-op, and getVersion returns
 * "" in that case. Several settings exist only for 3D and are ignored for 2D and web.
 * setExceptionLogger adapts an AdapterExceptionLogger to the 3D SDK's ExceptionLogger. It routes
 * general exceptions to SimpleSDKErrorLogger and downloader errors to the caller.
 */
package com.alipay.mobile.apmap;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKErrorLogger;
import com.alipay.mobile.nebula.util.H5Log;
import com.amap.api.maps.ExceptionLogger;
import com.amap.api.maps2d.MapsInitializer;

/**
 * 地图统一初始化类
 */
public class AdapterMapsInitializer {

    private static final String TAG = "AdapterMapsInitializer";

    /**
     * 使用设置的mapsdk是否显示国家边界
     *
     * @param sdkContext sdk动态信息
     * @param status     设置是否显示国家边界。参数为true时,如需完整显示国家边界，建议使用广域世界图;参数为false时，不显示国界线，只需要显示行政区域界限，建议使用中国区域图.
     */
    public static void loadWorldGridMap(DynamicSDKContext sdkContext, boolean status) {
        // A null context is ignored silently, with no log and no exception.
        if (sdkContext == null) {
            return;
        }

        if (sdkContext.is2dMapSdk()) {
            MapsInitializer.loadWorldGridMap(status);
        } else if (sdkContext.is3dMapSdk()) {
            com.amap.api.maps.MapsInitializer.loadWorldGridMap(status);
        }
    }

    /**
     * 使用设置的mapsdk更新地图缓存数据，请在需要更新地图缓存时调用该接口
     *
     * @param sdkContext sdk动态信息
     * @param isUpdateData  设置是否更新地图缓存数据。参数为 true 时，地图缓存将被实时更新; 参数为false时，地图缓存不被更新。
     */
    public static void disableCachedMapDataUpdate(DynamicSDKContext sdkContext, boolean isUpdateData) {
        if (sdkContext == null) {
            return;
        }

        // The 2D branch is empty on purpose, so the setting takes effect only with the 3D SDK.
        if (sdkContext.is2dMapSdk()) {
            // 2D地图不支持
        } else if (sdkContext.is3dMapSdk()) {
            com.amap.api.maps.MapsInitializer.disableCachedMapDataUpdate(isUpdateData);
        }
    }

    /**
     * 使用设置的mapsdk绑定AdapterExceptionLogger
     *
     * @param sdkContext sdk动态信息
     * @param logger 异常信息接口
     */
    public static void setExceptionLogger(DynamicSDKContext sdkContext, final AdapterExceptionLogger logger) {
        if (sdkContext == null) {
            return;
        }

        if (sdkContext.is2dMapSdk()) {
            // 2D地图不支持
        } else if (sdkContext.is3dMapSdk()) {
            if (logger == null) {
                // A null logger is passed straight to the 3D SDK, and no adapter is installed.
                com.amap.api.maps.MapsInitializer.setExceptionLogger(null);
                return;
            }

            try{
                com.amap.api.maps.MapsInitializer.setExceptionLogger(new ExceptionLogger() {
                    
                    // General SDK exceptions only reach SimpleSDKErrorLogger. The caller's logger
                    // never sees them, only downloader errors.
                    @Override
                    public void onException(Throwable throwable) {
                        // 1、打印日志
                        SimpleSDKErrorLogger.log(throwable);
                    }

                    @Override
                    public void onDownloaderException(int i, int errorType) {
                        // 2、外部回调接口
                        if (logger != null) {
                            // Both ints are forwarded unchanged, so their meaning is whatever the
                            // 3D SDK reports.
                            logger.onDownloaderException(i,errorType);
                        }
                    }
                });
            }
            catch (Throwable t) {
                // A registration failure is logged and swallowed, so callers get no sign that the
                // logger was not installed.
                H5Log.e(TAG, t);
            }
        }
    }

    /**
     * 使用设置的mapsdk下载坐标转换so库
     *
     * @param sdkContext sdk动态信息
     * @param isDownload  true为下载坐标转换库（可改善坐标转换的效果，但有一定的流量开销）;false为不下载坐标转换库（不改善坐标转换的效果，但流量开销小）,默认为true。
     */
    public static void setDownloadCoordinateConvertLibrary(DynamicSDKContext sdkContext, boolean isDownload) {
        if (sdkContext == null) {
            return;
        }
        if (sdkContext.is2dMapSdk()) {
            // 2D地图不支持
        } else if (sdkContext.is3dMapSdk()) {
            // Only 3D applies the download setting. A 2D or web context returns without any
            // effect.
            com.amap.api.maps.MapsInitializer.setDownloadCoordinateConvertLibrary(isDownload);
        }
    }

    /**
     * 获取mapsdk的版本号
     *
     * @return mapsdk的版本号
     */
    public static String getVersion(DynamicSDKContext sdkContext) {
        // "" is returned for a null context and for an unrecognized SDK. Web maps report the fixed
        // "1.0.0" instead of a real SDK version.
        if (sdkContext == null) {
            return "";
        }

        if (sdkContext.is2dMapSdk()) {
            return MapsInitializer.getVersion();
        } else if (sdkContext.is3dMapSdk()) {
            return com.amap.api.maps.MapsInitializer.getVersion();
        } else if (sdkContext.isWebMapSdk()) {
            // Web地图返回固定版本号
            return "1.0.0";
        }
        return "";
    }

    /**
     * 根据设置要求矢量地图是否支持多语言，如果loadWorldVectorMap(true)， 则开启世界地图服务
     *
     * @param sdkContext sdk动态信息
     * @param status    设置是否显示国家边界。参数为true时,如需完整显示国家边界，建议使用广域世界图;参数为false时，不显示国家边界，只需要显示行政区域界限，建议使用中国区域图.
     */
    public static void loadWorldVectorMap(DynamicSDKContext sdkContext, boolean status) {
        if (sdkContext == null) {
            return;
        }

        // Only the 3D SDK is affected, and any Throwable from it is logged rather than propagated
        // to the caller.
        if (sdkContext.is3dMapSdk()) {
            try{
                com.amap.api.maps.MapsInitializer.loadWorldVectorMap(status);
            }
            catch (Throwable t) {
                H5Log.e(TAG, t);
            }
        }
    }
}
