/*
 * Routes resource-boost requests to one device-specific ResourceInteractor. That interactor is
 * chosen once, when the singleton is built, from the manufacturer and hardware strings. If no
 * vendor branch matches, an MTK or empty implementation is used instead. Static switches shared
 * across the process gate every forwarded call: enabled, async, failedCount, maxFailedCount and
 * trackPerformance. updateOpenStatusFromSP loads these switches from SharedPreferences, and
 * updateOpenStatusFromOrange overrides them from a config map and writes changes back. submit and
 * cancel run doSubmit or doCancel either inline or on a single worker thread; those methods time
 * the vendor call, send analytics hits, publish abBucketId to DataHub and, for submit, keep the
 * consecutive-failure count that canUse checks.
 */
package com.taobao.android.hresource.interactors;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ali.ha.datahub.DataHub;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import stub.resource.EmptyResourceInteractor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentResourceInteractor implements ResourceInteractor {

    public static final String HUAWEI_MANUFACTURER = "HUAWEI";
    public static final String XIAOMI_MANUFACTURER = "XIAOMI";
    public static final String SAMSUNG_MANUFACTURER = "SAMSUNG";
    public static final String OPPO_MANUFACTURER = "OPPO";

    public static final String MI_TIMEOUT_TS_KEY = "mi_timeout_ts";
    public static final String MI_SWITCHER_KEY = "mi_switcher";
    public static final String OPPO_SWITCHER_KEY = "oppo_switcher";
    public static final String HUAWEI_SWITCHER_KEY = "huawei_switcher";
    public static final String MTK_SWITCHER_KEY = "mtk_switcher";
    public static final String MAX_FAILED_COUNT_KEY = "max_failed_count";
    public static final String TRACK_PERFORMANCE_KEY = "track_performance";
    public static final String IS_ASYNC_KEY = "is_async";


    /**
     * Starts false, so nothing reaches the vendor interactor until updateOpenStatusFromSP or
     * updateOpenStatusFromOrange turns it on.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Counts consecutive submit failures. doSubmit resets it to 0 on a success or skip result and
     * increments it otherwise; cancel never changes it.
     */
    public static final AtomicInteger failedCount=new AtomicInteger(0);


    /**
     * Only positive values from the config map replace this. With the default of 3, three failing
     * submits in a row make canUse false.
     */
    public static int maxFailedCount = 3;

    /**
     * When true, doSubmit and doCancel also send an "hresource_performence" hit carrying the
     * elapsed milliseconds of the vendor call.
     */
    public static final AtomicBoolean trackPerformance = new AtomicBoolean(false);

    /**
     * Set by the constructor to the switch key matching the chosen interactor. It keeps its
     * initial value when no vendor or MTK branch is taken.
     */
    public String switcherKey = "";

    /**
     * Starts true, but updateOpenStatusFromSP replaces it with the stored value, whose default
     * there is false.
     */
    public static final AtomicBoolean async = new AtomicBoolean(true);

    /**
     * Has one core and one maximum thread over an unbounded queue, so queued submits and cancels
     * run one at a time in the order they were queued, on a thread named "HResManager".
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "HResManager");
        }
    });

    public static volatile AgentResourceInteractor instance;

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads. If the constructor throws, instance stays null and the next call
     * tries again.
     */
    public static AgentResourceInteractor getInstance() {
        if (instance == null) {
            synchronized (AgentResourceInteractor.class) {
                if (instance == null) {
                    instance = new AgentResourceInteractor();
                }
            }
        }
        return instance;
    }

    /**
     * Not assigned in this class; its current value is attached to every analytics hit and to each
     * DataHub publish.
     */
    public long abBucketId = 0;

    /**
     * Never null once construction finishes, because the constructor either assigns a non-null
     * choice or throws.
     */
    public final ResourceInteractor interactor;

    private AgentResourceInteractor() {
        ResourceInteractor tmp = null;
        try {
            // Locale.ROOT keeps the upper-casing independent of the device locale, so "Xiaomi"
            // becomes "XIAOMI" and matches the constant.
            String manu = Build.getMANUFACTURER().toUpperCase(Locale.ROOT);
            if (OPPO_MANUFACTURER.equals(manu)) {
                tmp = new OppoResourceInteractor();
                switcherKey = "oppo_switcher";
            } else if (XIAOMI_MANUFACTURER.equals(manu)) {
                tmp = new MiResourceInteractor();
                switcherKey = "mi_switcher";
            } else if (HUAWEI_MANUFACTURER.equals(manu)) {
                tmp = new HuaWeiResourceInteractor();
                switcherKey = "huawei_switcher";
            }

            // Short-circuit order matters: works() on a vendor candidate is called only on MTK
            // hardware. That call has side effects in some implementations, such as registration
            // or permission caching. A vendor match whose works() returns false is replaced by
            // MTKResourceInteractor.
            if (isMtkPlatform() && (tmp == null || !tmp.works())) {
                tmp = new MTKResourceInteractor();
                switcherKey = "mtk_switcher";
            }

            if (tmp == null) {
                tmp = new EmptyResourceInteractor();
            }
        } catch (Throwable t) {
            // Rethrows the original throwable out of the constructor, so getInstance fails with it
            // instead of caching a half-built object.
            throw sneakyThrow(t);
        }
        interactor = tmp;
    }


    public final boolean isMtkPlatform() {
        try {
            // matches() must cover the whole HARDWARE string: "mt6765" passes, while "mt6765v" or
            // "MT6765" do not.
            if (android.os.Build.HARDWARE.matches("mt[0-9]*")) {
                // 三星 Android 8.1 以上不使用 MTK 实现
                if (SAMSUNG_MANUFACTURER.equals(Build.getMANUFACTURER().toUpperCase()) && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                    return false;
                }
                return true;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return false;
    }

    @Override
    public boolean works() {
        // The agent never reports itself as a working backend; callers reach a real implementation
        // only through the delegating methods.
        return false;
    }

    @Override
    public String getName() {
        return "AgentResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "agent";
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        // While disabled, the callback is never invoked.
        if (enabled.get() && interactor != null) {
            interactor.querySystemStatus(callback);
        }
    }


    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        if (enabled.get() && interactor != null) {
            interactor.updateSceneStatus(sceneStatus);
        }
    }


    public final boolean canUse() {
        // All three conditions are read separately, so a concurrent change can land between the
        // reads.
        return enabled.get() && interactor != null && failedCount.get() < maxFailedCount;
    }

    /**
     * Runs on the caller's thread or on the executor thread. It calls the vendor submit, sends the
     * optional performance hit, always sends an "hresource" hit, publishes abBucketId and then
     * updates failedCount.
     */
    public final ErrorCodeMsg doSubmit(final int sceneId, final String stageName, final String businessId, final String method, final Object... mData) {
        // Returns code -4 without touching the vendor, analytics or failedCount. Because
        // failedCount is reset only after a vendor call, raising max_failed_count through
        // updateOpenStatusFromOrange is the way in this class to let calls through again.
        if (!canUse()) {
            return new ErrorCodeMsg(-4);
        }
        // Wall-clock time; the difference is the duration of the vendor call alone.
        long timeStart = System.currentTimeMillis();
        ErrorCodeMsg errorCodeMsg = interactor.submit(sceneId, stageName, businessId, method, mData);
        long timeEnd = System.currentTimeMillis();

        try {
            // Each reporting step has its own try block, so a failure in one still lets the others
            // and the failedCount update run.
            if (trackPerformance.get()) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                builder.setEventPage(businessId);
                builder.setProperty("resourceInteractor", interactor.getName());
                builder.setProperty("method", "submit");
                builder.setProperty("performence", String.valueOf(timeEnd - timeStart));
                builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                builder.setProperty("page", method);
                builder.setProperty("sceneId", sceneId + "");
                builder.setProperty("abBucketId", String.valueOf(abBucketId));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sent on every submit that passes canUse, whatever the value of trackPerformance.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource");
            builder.setEventPage(businessId);
            builder.setProperty("resourceInteractor", interactor.getName());
            builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
            builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
            builder.setProperty("page", method);
            builder.setProperty("sceneId", sceneId+"");
            builder.setProperty("method", "submit");
            builder.setProperty("abBucketId", String.valueOf(abBucketId));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("abBucketId", String.valueOf(abBucketId));
            DataHub.getInstance().publishABTest("hresource", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With maxFailedCount 3, the results fail, fail, success leave the count at 0, while fail,
        // fail, fail make canUse false.
        if(errorCodeMsg.isSuccess()||errorCodeMsg.isSkip()){
            failedCount.set(0);
        }else {
            failedCount.incrementAndGet();
        }
        return errorCodeMsg;
    }


    @Override
    public ErrorCodeMsg submit(final int sceneId, final String stageName, final String businessId, final String method, final Object... mData) {
        // In async mode the arguments, including the mData array reference, are captured and read
        // later on the worker thread.
        if (async.get()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doSubmit(sceneId, stageName, businessId, method, mData);
                }
            });
        } else {
            doSubmit(sceneId, stageName, businessId, method, mData);
        }
        // Returns null in both modes; the ErrorCodeMsg from doSubmit reaches only analytics and
        // failedCount.
        return null;
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        if (enabled.get() && interactor != null) {
            return interactor.applyResource(resourceInfo);
        }
        return false;
    }

    @Override
    public String getVersion() {
        if (enabled.get() && interactor != null) {
            return interactor.getVersion();
        }
        return "";
    }

    /**
     * Uses the same gate as doSubmit, but sends no "hresource" hit and leaves failedCount
     * unchanged.
     */
    public final ErrorCodeMsg doCancel(final int sceneId, final Object... mData) {

        if (!canUse()) {
            return new ErrorCodeMsg(-4);
        }
        long timeStart = System.currentTimeMillis();
        ErrorCodeMsg errorCodeMsg = interactor.cancel(sceneId, mData);
        long timeEnd = System.currentTimeMillis();


        try {
            if (trackPerformance.get()) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                builder.setProperty("resourceInteractor", interactor.getName());
                builder.setProperty("method", "cancel");
                builder.setProperty("performence", String.valueOf(timeEnd - timeStart));
                builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                builder.setProperty("sceneId", sceneId + "");
                builder.setProperty("abBucketId", String.valueOf(abBucketId));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("abBucketId", String.valueOf(abBucketId));
            DataHub.getInstance().publishABTest("hresource", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCodeMsg;
    }


    @Override
    public ErrorCodeMsg cancel(final int sceneId, final Object... mData) {
        if (async.get()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doCancel(sceneId, mData);
                }
            });
        } else {
            doCancel(sceneId, mData);
        }
        // Like submit, this returns null whether or not the work ran inline.
        return null;
    }



    /**
     * Reads back the values that updateOpenStatusFromOrange persisted. A missing async key yields
     * false, which overrides the field's initial true.
     */
    public void updateOpenStatusFromSP(SharedPreferences sp) {
        boolean enabled_ = sp.getBoolean(switcherKey, false);
        enabled.set(enabled_);

        boolean async_ = sp.getBoolean(IS_ASYNC_KEY, false);

        async.set(async_);

    }

    /**
     * Each setting sits in its own try block, so a malformed value skips only that setting. A
     * missing or empty value keeps the current setting.
     */
    public void updateOpenStatusFromOrange(Map<String, String> guideGroup, SharedPreferences sp) {
        try {
            String value = guideGroup.get(switcherKey);
            if (!TextUtils.isEmpty(value)) {
                // parseBoolean gives true only for "true" in any case; "yes" or "1" turn the
                // switch off.
                boolean enabled_ = Boolean.parseBoolean(value);
                if (enabled.get() != enabled_) {
                    enabled.set(enabled_);
                    // Written back only when the value changes; commit writes synchronously on the
                    // calling thread.
                    sp.edit().putBoolean(switcherKey, enabled_).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The config key is prefixed with the interactor's simple name, for example
            // "mi_is_async", while SharedPreferences stores it under plain "is_async".
            String value = guideGroup.get(interactor.getSimpleName()+"_"+IS_ASYNC_KEY);
            if (!TextUtils.isEmpty(value)) {
                boolean async_ = Boolean.parseBoolean(value);
                if (async.get() != async_) {
                    async.set(async_);
                    sp.edit().putBoolean(IS_ASYNC_KEY, async_).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies only when the Mi interactor was chosen. "5000" sets the timeout to 5000, "0" or
        // "-5" are ignored, and "abc" throws NumberFormatException, which is caught.
        if (MI_SWITCHER_KEY.equals(switcherKey)) {
            try {
                String resourceKey = guideGroup.get(MI_TIMEOUT_TS_KEY);
                if (!TextUtils.isEmpty(resourceKey)) {
                    int value = Integer.valueOf(resourceKey);
                    if (value > 0) {
                        MiResourceInteractor.TIME_OUT_TS = value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            String resourceKey = guideGroup.get(MAX_FAILED_COUNT_KEY);
            if (!TextUtils.isEmpty(resourceKey)) {
                int value = Integer.valueOf(resourceKey);
                if (value > 0) {
                    maxFailedCount = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String _ab_id = guideGroup.get(TRACK_PERFORMANCE_KEY);
            if (!TextUtils.isEmpty(_ab_id)) {
                // Unlike enabled and async, this setting is not persisted, so it lasts only until
                // the process ends.
                trackPerformance.set(Boolean.valueOf(_ab_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
