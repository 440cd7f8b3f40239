/*
 * Detects at runtime which map SDK can be loaded, runs that SDK's one-time world map loading, and
 * caches two further yes/no checks: a remote config switch and whether the class named by
 * CLASS_MAP_BOX loads. is2dMapSdk drives detection: a call that finds the SDK type unknown probes
 * for the 3D initializer class, then the 2D one, stores the result in flag and then triggers
 * doMapsInitialize. All caches are static volatile fields read without locking, except the SDK
 * probe, which uses double-checked locking on the class.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapsInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMapSDKUtils {

    public static final String CLASS_MAP_INITIALIZER = "com.amap.api.maps.MapsInitializer";
    public static final String CLASS_MAP_2D_INITIALIZER = "com.amap.api.maps2d.MapsInitializer";
    public static final String CLASS_MAP_BOX = "com.autonavi.mapboxsdk.Mapbox";
    public static final String PACKAGE_WALLET = "com.eg.android.AlipayGphone";
    private static final int FLAG_SDK_UNKNOWN = -1;
    private static final int FLAG_SDK_2D = 0;
    private static final int FLAG_SDK_3D = 1;
    public static final String MAP_BUNDLE_NAME = "android-phone-thirdparty-amap3dmap";
    public static final String TAG = "RVMapSDKUtils";
    /**
     * Tri-state cache: -1 means the config has not been read yet, 1 means enabled and 0 means
     * disabled.
     */
    private static volatile int sWebMapSDKEnabled = -1;
    private static volatile Boolean sMapBoxExists = null;
    /**
     * Holds FLAG_SDK_UNKNOWN until is2dMapSdk loads an SDK class; it stays unknown if neither
     * class loads, so every later call probes again.
     */
    private static volatile int flag = FLAG_SDK_UNKNOWN;
    private static volatile boolean sMapsInitialized = false;

    private static void doMapsInitialize() {
        // Set only inside the runnable for a detected SDK, so the default branch leaves it false
        // and a later call may run the loading again.
        if (sMapsInitialized) {
            return;
        }

        Runnable target = new Runnable() {
            @Override
            public void run() {
                try {
                    switch (flag) {
                        case FLAG_SDK_2D:
                            sMapsInitialized = true;
                            RVMapsInitializer.loadWorldGridMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap2D), true);
                            break;
                        case FLAG_SDK_3D:
                            sMapsInitialized = true;
                            RVMapsInitializer.loadWorldGridMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap3D), true);
                            RVMapsInitializer.loadWorldVectorMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap3D), false);
                            break;
                        default:
                            RVLogger.e(TAG, "doMapsInitialize by default");
                            break;
                    }

                    RVLogger.d(TAG, "isMapBoxExists: " + isMapBoxExists());
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        };

        // On the main thread the work is posted and runs after the current message; on any other
        // thread it runs inline on the caller.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(target);
        } else {
            target.run();
        }
    }

    public static boolean is2dMapSdk() {
        // Captured before probing, so only a call that saw the type unknown triggers map loading;
        // calls made after detection skip it.
        boolean invokeMapLoad = flag == FLAG_SDK_UNKNOWN;
        try {
            if (flag == FLAG_SDK_UNKNOWN) {
                synchronized (RVMapSDKUtils.class) {
                    if (flag == FLAG_SDK_UNKNOWN) {
                        // Throws if the 3D SDK is absent, which jumps to the catch that tries the
                        // 2D class; with only the 2D SDK present, flag becomes 0 and the result is
                        // true.
                        Class.forName(CLASS_MAP_INITIALIZER);
                        flag = FLAG_SDK_3D;
                    }
                }
            }
        } catch (Throwable t) {
            try {
                if (flag == FLAG_SDK_UNKNOWN) {
                    synchronized (RVMapSDKUtils.class) {
                        if (flag == FLAG_SDK_UNKNOWN) {
                            Class.forName(CLASS_MAP_2D_INITIALIZER);
                            flag = FLAG_SDK_2D;
                        }
                    }
                }
            } catch (Throwable tt) {
                RVLogger.e(TAG, "2D & 3D SDK is not found!");
            }
        }
        if (invokeMapLoad) {
            doMapsInitialize();
        }

        // Returns true both for the 2D SDK and when neither SDK was found; it is false only when
        // the 3D initializer class loaded.
        return flag == FLAG_SDK_2D || flag == FLAG_SDK_UNKNOWN;
    }

    public static boolean isWebSdkEnabled() {
        if (sWebMapSDKEnabled == -1) {
            try {
                RVConfigService configService = RVProxy.get(RVConfigService.class);
                if (configService != null) {
                    String config = configService.getConfig("ta_map_web_sdk_enable", "");
                    // Only the exact string "1" enables the web SDK; a missing key yields the
                    // empty default and caches 0.
                    sWebMapSDKEnabled = TextUtils.equals("1", config) ? 1 : 0;
                } else {
                    sWebMapSDKEnabled = 0;
                }
            } catch (Throwable t) {
                // Failures are cached as disabled too, so the config is not read again while this
                // class stays loaded.
                sWebMapSDKEnabled = 0;
            }
        }
        return sWebMapSDKEnabled == 1;
    }

    public static boolean isMapBoxExists() {
        if (sMapBoxExists != null) return sMapBoxExists;

        try {
            Class.forName(CLASS_MAP_BOX);
            sMapBoxExists = true;
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
            sMapBoxExists = false;
        }

        return sMapBoxExists;
    }
}
