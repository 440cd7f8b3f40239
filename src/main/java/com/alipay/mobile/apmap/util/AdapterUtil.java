/*
 * Decides at run time which map SDK is present and prepares it for use. is2dMapSdk probes the 3D
 * initializer class and then the 2D one by reflection, and stores the result in the shared flag.
 * On the first such call it runs doMapsInitialize, and when only the 2D SDK was found it may start
 * a background download of the 3D bundle through prepareMap3DBundle. The other checks (inside
 * mode, the web SDK switch, MapBox presence) work out their answer once and cache it in a static
 * field. All state is static and shared across threads, mostly through volatile fields.
 */
package com.alipay.mobile.apmap.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.network.NetworkUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.amap.api.maps.MapsInitializer;

/**
 * map sdk adapter util
 */
public class AdapterUtil {
    public static final String TAG = "AdapterUtil";

    public static final String CLASS_MAP_INITIALIZER = "com.amap.api.maps.MapsInitializer";
    public static final String CLASS_MAP_2D_INITIALIZER = "com.amap.api.maps2d.MapsInitializer";
    public static final String CLASS_MAP_BOX = "com.autonavi.mapboxsdk.Mapbox";
    public static final String PACKAGE_WALLET = "com.eg.android.AlipayGphone";
    public static final String MAP_BUNDLE_NAME = "android-phone-thirdparty-amap3dmap";

    /**
     * map sdk type flag
     */
    private static final int FLAG_SDK_UNKNOWN = -1;
    private static final int FLAG_SDK_2D = 0;
    private static final int FLAG_SDK_3D = 1;
    /**
     * Holds FLAG_SDK_UNKNOWN until is2dMapSdk finds a map SDK class; it is written only under the
     * class lock and is never reset to unknown afterwards.
     */
    private static volatile int flag = -1;

    /**
     * tiny inside or pre-install mode
     */
    private volatile static Boolean sInsideMode;
    private volatile static Boolean sMapBoxExists;
    /**
     * Defaults to false; when true, is2dMapSdk tries the 3D download before probing, and
     * prepareMap3DBundle skips the remote download switch.
     */
    private static boolean PRE_INSTALL_MODE;
    private static boolean PRE_CHECK_MAP_SDK_3D = true;

    /**
     * map sdk pre-check
     */
    private volatile static boolean sMapsInitialized;
    /**
     * Becomes true once the 3D bundle is found or no application context is available; after that
     * prepareMap3DBundle always returns false.
     */
    private volatile static boolean sPreCheckReady;
    private volatile static boolean sPreCheckDownloading;
    /**
     * Start time in milliseconds of the last download request, used for the 60 second throttle;
     * zero means no request has been started.
     */
    private volatile static long sPreCheckDownloadingTime;

    /**
     * max value is 1;
     * web sdk
     */
    private volatile static int sWebMapSDKEnabled = -1;

    private static void doMapsInitialize() {
        if (sMapsInitialized) {
            return;
        }
        sMapsInitialized = true;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // flag is read when the task runs, which on the main thread is after the
                    // current message finishes; with FLAG_SDK_UNKNOWN only a debug line is logged.
                    switch (flag) {
                        case FLAG_SDK_3D:
                            MapsInitializer.loadWorldGridMap(true);
                            MapsInitializer.loadWorldVectorMap(false);
                            break;
                        case FLAG_SDK_2D:
                            com.amap.api.maps2d.MapsInitializer.loadWorldGridMap(true);
                            break;
                        default:
                            LoggerFactory.getTraceLogger().debug(TAG, "doMapsInitialize by default");
                    }
                } catch (Throwable e) {
                    //catch all
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        };
        //defer when on main thread, otherwise run on the current thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    /**
     * whether running in tiny inside mode outside the wallet package
     */
    public static boolean isInsideMode(Context context) {
        if (sInsideMode != null) {
            return sInsideMode;
        }
        // Inside mode is possible only when the context is null or its package differs from
        // PACKAGE_WALLET; otherwise the answer is false without asking InsideUtils.
        boolean flag = false;

        if (context == null
                || !PACKAGE_WALLET.equals(context.getPackageName())) {
            flag = (InsideUtils.InsideType.TINY_INSIDE == InsideUtils.getInsideType());
        }

        // Cached for the life of the process, so the context passed on later calls is ignored.
        sInsideMode = flag;
        return flag;
    }

    /**
     * pre-install mode switch
     */
    public static boolean isPreInstallMode() {
        return PRE_INSTALL_MODE;
    }

    /**
     * get low version map sdk (2D sdk)
     * @return is low version
     */
    public static boolean is2dMapSdk() {
        // In pre-install mode, a started or running 3D download, or any exception while preparing
        // it, makes this report the 2D SDK without probing classes.
        if (isPreInstallMode()) {
            try {
                if (prepareMap3DBundle()) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }

        // Captured before probing, so only a call that saw an unknown flag runs the initialization
        // and pre-check below.
        boolean isFirstExec = flag == FLAG_SDK_UNKNOWN;

        try {
            if (flag == FLAG_SDK_UNKNOWN) {
                // Double-checked locking: the volatile flag is read again under the class lock, so
                // only one thread performs the probe and the assignment.
                synchronized (AdapterUtil.class) {
                    if (flag == FLAG_SDK_UNKNOWN) {
                        // Succeeds only if the 3D SDK classes can be loaded; a failure falls
                        // through to the 2D probe in the catch block.
                        Class.forName(CLASS_MAP_INITIALIZER);
                        flag = FLAG_SDK_3D;
                    }
                }
            }

        } catch (Throwable e) {
            try {
                if (flag == FLAG_SDK_UNKNOWN) {
                    synchronized (AdapterUtil.class) {
                        if (flag == FLAG_SDK_UNKNOWN) {
                            Class.forName(CLASS_MAP_2D_INITIALIZER);
                            flag = FLAG_SDK_2D;
                        }
                    }
                }

            } catch (Throwable ex) {
                LoggerFactory.getTraceLogger().error(TAG, "2D & 3D SDK is not found!");
            }
        }

        if (isFirstExec) {
            doMapsInitialize();

            //pre-check 3d sdk
            if (flag == FLAG_SDK_2D && PRE_CHECK_MAP_SDK_3D) {
                try {
                    prepareMap3DBundle();
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        }

        // Unknown counts as 2D: if neither class loads, flag stays -1 and this returns true.
        return flag == FLAG_SDK_2D || flag == FLAG_SDK_UNKNOWN;
    }

    /**
     * is web map sdk enable
     */
    public static boolean isWebSdkEnabled() {
        // Read from config once; only the exact string "1" enables it, and a missing service or
        // any thrown error stores 0.
        if (sWebMapSDKEnabled == -1) {
            try {
                ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                        .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                if (configService != null && TextUtils.equals("1", configService.getConfig("ta_map_web_sdk_enable"))) {
                    sWebMapSDKEnabled = 1;
                } else {
                    sWebMapSDKEnabled = 0;
                }
            } catch (Throwable t) {
                sWebMapSDKEnabled = 0;
            }
        }

        return sWebMapSDKEnabled == 1;
    }

    /**
     * download 3D map bundle
     * @return true if a download is running or has just been started
     */
    public static boolean prepareMap3DBundle() {
        // There is nothing to download when the 3D SDK is already loaded, or when an earlier call
        // found the bundle or had no context.
        if (flag == FLAG_SDK_3D || sPreCheckReady) {
            return false;
        }

        Application context;
        try {
            context = LauncherApplicationAgent.getInstance().getApplicationContext();
        } catch (Throwable t) {
            //no context, ignore
            sPreCheckReady = true;
            return false;
        }
        //tiny 小程序模式，且不是钱包私有化包，暂时直接返回
        if (isInsideMode(context)) {
            return false;
        }

        // Finding the bundle is final, so the result is cached in sPreCheckReady.
        if (DynamicReleaseApi.getInstance(context).isBundleExist(MAP_BUNDLE_NAME)) {
            sPreCheckReady = true;
            return false;
        }

        LoggerFactory.getTraceLogger().info(TAG, "map bundle not exists");

        // A download already in flight counts as running, so this returns true without starting
        // another.
        if (sPreCheckDownloading) {
            return true;
        }

        long curTime = System.currentTimeMillis();

        //60s内只下载一个
        if (sPreCheckDownloadingTime > 0
                && curTime - sPreCheckDownloadingTime < 60 * 1000) {
            return false;
        }

        //不是WIFI,提前返回
        if (!NetworkUtils.isWiFiMobileNetwork(context)) {
            return false;
        }

        // The remote switch ta_map_3d_download set to "0" blocks the download, except in
        // pre-install mode, where it is not consulted.
        if (!PRE_INSTALL_MODE) {
            //手动关闭3D动态下载，暂时直接返回
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (configService != null
                    && TextUtils.equals("0", configService.getConfig("ta_map_3d_download"))) {
                return false;
            }
        }

        // Both fields are set before the request, so calls that arrive during the download hit the
        // in-flight check above.
        sPreCheckDownloadingTime = curTime;
        sPreCheckDownloading = true;

        DynamicReleaseMapApi.INSTANCE.requireMap3D(context, new DynamicReleaseCallback() {
            @Override
            public void onCancelled() {
                // Each end callback clears the in-flight flag but keeps the start time, so the 60
                // second throttle still applies to the next attempt.
                sPreCheckDownloading = false;
                LoggerFactory.getTraceLogger().info(TAG, "map bundle onCancelled");
                super.onCancelled();
            }

            @Override
            public void onFinish() {
                // After a finished download, the next call checks isBundleExist again, which sets
                // sPreCheckReady if the bundle is now present.
                sPreCheckDownloading = false;
                LoggerFactory.getTraceLogger().info(TAG, "map bundle onFinish");
                super.onFinish();
            }

            @Override
            public void onFailed(int i, String s) {
                sPreCheckDownloading = false;
                LoggerFactory.getTraceLogger().info(TAG, "map bundle onFailed: [" + i + "]" + s);
                super.onFailed(i, s);
            }
        });
        return true;
    }

    public static boolean isMapBoxExists() {
        // Probed once by class name and cached; a missing class is logged as an error and cached
        // as false.
        if (sMapBoxExists != null) {
            return sMapBoxExists;
        }
        try {
            Class.forName(CLASS_MAP_BOX);
            sMapBoxExists = true;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
            sMapBoxExists = false;
        }
        return sMapBoxExists;
    }
}
