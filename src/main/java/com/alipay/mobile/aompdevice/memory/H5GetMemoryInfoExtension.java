/*
 * Serves the getMemoryInfo bridge call with memory figures from the monitor's device performance
 * toolset. Total memory, max memory and the low memory threshold are treated as fixed: each is
 * read once per extension instance, kept in a concurrent map, and reused on later calls. Current
 * memory, available memory and the low memory flag are read fresh on every call. Fields whose
 * source is missing are left out of the result. An error response is returned only when there is
 * no context, when neither source exists, or when an exception is thrown.
 */
package com.alipay.mobile.aompdevice.memory;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Returns the device memory info to js
 */
@Keep
public class H5GetMemoryInfoExtension extends SimpleBridgeExtension {

    public static final String TAG = "H5GetMemoryInfoExtension";
    public static final String ACTION_GET_MEMORY_INFO = "getMemoryInfo";

    private static final String KEY_TOTAL_MEMORY = "totalMemory";
    private static final String KEY_MAX_MEMORY = "maxMemory";
    private static final String KEY_LOW_MEMORY_THRESHOLD = "lowMemoryThreshold";

    /**
     * Holds the three static values, keyed by their result field names, and is shared by
     * concurrent bridge calls. Each key stays absent until the first call that finds a
     * StaticDeviceInfo.
     */
    private Map<String, Long> mStaticDeviceInfoCache;

    public H5GetMemoryInfoExtension() {
        mStaticDeviceInfoCache = new ConcurrentHashMap<>();
    }

    @ActionFilter(ACTION_GET_MEMORY_INFO)
    @AutoCallback
    public BridgeResponse getMemoryInfo(@BindingApiContext ApiContext apiContext) {
        try {
            Context context = apiContext.getAppContext();
            // Every toolset method below takes this context, so no partial result is attempted
            // without one.
            if (context == null) {
                RVLogger.e(TAG, "context not found");
                return BridgeResponse.UNKNOWN_ERROR;
            }
            DevicePerformanceToolset perfInfo = MonitorFactory.getMonitorContext().getDevicePerformanceToolset();
            DevicePerformanceToolset.StaticDeviceInfo staticDeviceInfo = null;
            if (perfInfo != null) {
                staticDeviceInfo = perfInfo.getStaticDeviceInfo();
            }
            DevicePerformanceToolset.DynamicMemoryChecker dynamicMemoryChecker = null;
            if (perfInfo != null) {
                dynamicMemoryChecker = perfInfo.getDynamicMemoryChecker();
            }
            // With only one source present the call still succeeds with a partial result. For
            // example, with no StaticDeviceInfo the result holds only the three dynamic fields.
            if (staticDeviceInfo == null && dynamicMemoryChecker == null) {
                RVLogger.e(TAG, "StaticDeviceInfo and DynamicMemoryChecker not found");
                return BridgeResponse.UNKNOWN_ERROR;
            }
            JSONObject result = new JSONObject();
            // A cache hit skips the toolset call. On a miss the value is fetched, stored and added
            // to the result. If two calls miss at the same time, both fetch and the later put
            // wins.
            Long totalMemory = mStaticDeviceInfoCache.get(KEY_TOTAL_MEMORY);
            if (totalMemory == null) {
                if (staticDeviceInfo != null) {
                    totalMemory = staticDeviceInfo.getTotalMemory(context);
                    mStaticDeviceInfoCache.put(KEY_TOTAL_MEMORY, totalMemory);
                    result.put(KEY_TOTAL_MEMORY, totalMemory);
                }
            } else {
                result.put(KEY_TOTAL_MEMORY, totalMemory);
            }
            Long maxMemory = mStaticDeviceInfoCache.get(KEY_MAX_MEMORY);
            if (maxMemory == null) {
                if (staticDeviceInfo != null) {
                    maxMemory = staticDeviceInfo.getMaxMemory(context);
                    mStaticDeviceInfoCache.put(KEY_MAX_MEMORY, maxMemory);
                    result.put(KEY_MAX_MEMORY, maxMemory);
                }
            } else {
                result.put(KEY_MAX_MEMORY, maxMemory);
            }
            Long lowMemoryThreshold = mStaticDeviceInfoCache.get(KEY_LOW_MEMORY_THRESHOLD);
            if (lowMemoryThreshold == null) {
                if (staticDeviceInfo != null) {
                    lowMemoryThreshold = staticDeviceInfo.getLowMemoryThreshold(context);
                    mStaticDeviceInfoCache.put(KEY_LOW_MEMORY_THRESHOLD, lowMemoryThreshold);
                    result.put(KEY_LOW_MEMORY_THRESHOLD, lowMemoryThreshold);
                }
            } else {
                result.put(KEY_LOW_MEMORY_THRESHOLD, lowMemoryThreshold);
            }
            // These values change over time, so they are read on each call and never cached.
            if (dynamicMemoryChecker != null) {
                result.put("currentMemory", dynamicMemoryChecker.getAlipayMemory(context));
                result.put("availableMemory", dynamicMemoryChecker.getAvailableMemory(context));
                result.put("isLowMemory", dynamicMemoryChecker.isLowMemory(context));
            }
            return new BridgeResponse(result);
        } catch (Exception e) {
            // Any exception, including one from the toolset lookup above, is logged and falls
            // through to the error response below.
            RVLogger.e(TAG, e);
        }
        return BridgeResponse.UNKNOWN_ERROR;
    }

}
