/*
 * Process-wide singleton that wraps a vendor performance SDK. init obtains a factory from the
 * Context and creates four feature objects by id; callers then ask for the speed loader, the
 * thumbnail manager or a suggested thread pool size. A separate app-awareness SDK is registered
 * lazily with the package name of the stored Context, and after that scenes can be entered and
 * left and thread ids marked or unmarked as VIP. Every public instance method is synchronized, and
 * SDK failures are logged rather than thrown.
 */
package com.alipay.mobile.perf.huawei;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.quinox.utils.TraceLogger;
import com.huawei.emui.hiexperience.hwperf.HwPerfFactory;
import com.huawei.emui.hiexperience.hwperf.imageview.HwPerfImageEffect;
import com.huawei.emui.hiexperience.hwperf.speedloader.HwPerfSpeedLoader;
import com.huawei.emui.hiexperience.hwperf.threadpool.HwPerfThreadPoolSize;
import com.huawei.emui.hiexperience.hwperf.thumbnailmanager.HwPerfThumbnailManager;
import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;

import java.util.Arrays;

/**
 * 华为 Experience Kit 封装
 */
public class HwExperienceKitWrapper {
    /**
     * Status values sent with notifyAppScene: 1 when a scene is entered and 2 when it is left.
     */
    private static final int HUAWEI_STATUS_IN = 1;
    private static final int HUAWEI_STATUS_OUT = 2;
    private static String TAG = "HwExperienceKitWrapper";
    private HwPerfFactory mHwPerfFactory;
    private HwPerfThumbnailManager mHwPerfThumbnailManager;
    private HwPerfSpeedLoader mHwPerfSpeedLoader;
    private HwPerfImageEffect mHwPerfImageEffect;
    private HwPerfThreadPoolSize mHwPerfThreadPoolSize;

    private Context mContext;
    private boolean mInited = false;

    private static HwExperienceKitWrapper mInstance = null;

    private HwExperienceKitWrapper() {
    }

    /**
     * Creates the instance lazily on first call; the lock is taken only while the instance is
     * still null.
     */
    public static HwExperienceKitWrapper getInstance() {
        if (mInstance == null) {
            synchronized (HwExperienceKitWrapper.class) {
                if (mInstance == null) {
                    mInstance = new HwExperienceKitWrapper();
                }
            }
        }
        return mInstance;
    }

    public synchronized void init(@NonNull Context context) {
        if (mInited) {
            TraceLogger.w(TAG, "already inited");
            return;
        }

        // The flag is set before the SDK calls, so a failed init is not retried by later calls.
        mInited = true;

        // This Context is later used by registerAppWithScene to read the package name, so init
        // must run first.
        mContext = context;
        try {
            if (mHwPerfFactory == null) {
                mHwPerfFactory = HwPerfFactory.getInstance(context);
            }

            if (mHwPerfFactory != null) {
                // feature ids: 1 speed loader, 2 image effect, 3 thumbnail manager, 4 thread pool size
                if (mHwPerfSpeedLoader == null) {
                    // Each feature is cast to its expected type, and a ClassCastException or SDK
                    // error is caught below, leaving the remaining features null.
                    mHwPerfSpeedLoader = (HwPerfSpeedLoader) mHwPerfFactory.createFeature(1);
                }

                if (mHwPerfImageEffect == null) {
                    mHwPerfImageEffect = (HwPerfImageEffect) mHwPerfFactory.createFeature(2);
                }

                if (mHwPerfThumbnailManager == null) {
                    mHwPerfThumbnailManager = (HwPerfThumbnailManager) mHwPerfFactory.createFeature(3);
                }

                if (mHwPerfThreadPoolSize == null) {
                    mHwPerfThreadPoolSize = (HwPerfThreadPoolSize) mHwPerfFactory.createFeature(4);
                }
            } else {
                TraceLogger.d(TAG, "HwPerf not available");
            }

        } catch (Throwable t) {
            TraceLogger.e(TAG, "fail init HwExp", t);
        }

        TraceLogger.d(TAG, "HwExpKit sdk inited");
    }

    /**
     * True once the factory was obtained, even if individual features failed to be created.
     */
    public synchronized boolean isAvailable() {
        return mHwPerfFactory != null;
    }

    @Nullable
    public synchronized HwPerfSpeedLoader getSpeedLoader() {
        return mHwPerfSpeedLoader;
    }

    @Nullable
    public synchronized HwPerfThumbnailManager getThumbnailManager() {
        return mHwPerfThumbnailManager;
    }

    /**
     * Returns -1 when the feature is missing, the call throws, or the SDK reports a size of 0 or
     * less; callers should then use their own default.
     */
    public synchronized int getBestPoolSize() {
        int poolcore = -1;
        try {
            if (mHwPerfThreadPoolSize != null) {
                poolcore = mHwPerfThreadPoolSize.HwPerfGetPoolSize();
            }
        } catch (Throwable e) {
            TraceLogger.e(TAG, "HwPerfGetPoolSize", e);
        }

        TraceLogger.d(TAG, "getBestPoolSize poolcore=" + poolcore);

        //fallback default core
        return poolcore > 0 ? poolcore : -1;
    }

    private IAwareAppSdk mIVwareAppSdk;
    private boolean bRegister = false;

    /**
     * Registration is attempted only on the first call, while the SDK object is still null. If it
     * fails, bRegister stays false, and this and the other scene and VIP methods do nothing from
     * then on.
     */
    public synchronized void registerAppWithScene(int scene) {
        try {
            if (mIVwareAppSdk == null) {
                mIVwareAppSdk = new IAwareAppSdk();
                bRegister = mIVwareAppSdk.registerApp(mContext.getPackageName());
            }
            TraceLogger.d(TAG, "registerAppWithScene registered=" + bRegister + ";scene=" + scene);
            if (!bRegister) return;
            mIVwareAppSdk.notifyAppScene(scene, HUAWEI_STATUS_IN);
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail notifyAppScene: " + scene, e);
        }
    }

    /**
     * Does nothing unless registration succeeded, so an exit is sent only after a successful
     * registration.
     */
    public synchronized void unregisterAppWithScene(int scene) {
        TraceLogger.d(TAG, "unregisterAppWithScene registered=" + bRegister + "; scene=" + scene);
        if (!bRegister) return;
        try {
            mIVwareAppSdk.notifyAppScene(scene, HUAWEI_STATUS_OUT);
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail cancel notifyAppScene: " + scene, e);
        }
    }

    /**
     * A null array or an unregistered SDK makes this a silent no-op.
     */
    public synchronized void addVipThreads(@NonNull long[] threadids) {
        if (!bRegister || threadids == null) return;
        TraceLogger.d(TAG, "addVipThreads threadid=" + Arrays.toString(threadids));
        try {
            mIVwareAppSdk.addVipThreads(threadids);
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail addVipThreads: " + Arrays.toString(threadids), e);
        }
    }

    /**
     * Uses the same guards as addVipThreads and sends the given ids to the SDK's cancel call.
     */
    public synchronized void cancelVipThreads(@NonNull long[] threadids) {
        if (!bRegister || threadids == null) return;
        TraceLogger.d(TAG, "cancelVipThreads threadid=" + Arrays.toString(threadids));
        try {
            mIVwareAppSdk.cancelVipThreads(threadids);
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail cancelVipThreads: " + Arrays.toString(threadids), e);
        }
    }
}
