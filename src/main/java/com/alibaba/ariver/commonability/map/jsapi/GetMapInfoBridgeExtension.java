/*
 * Answers the getMapInfo bridge call with a JSON description of the active map SDK. It first works
 * out once whether a usable Google map factory is registered and caches that as a tri-state
 * integer. It then builds an RVMapSDKContext, either for Google or from the 2D/3D flag. It reports
 * 3D support, animation support, SDK name, SDK version, overseas support and whether style V7
 * applies.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.atomic.AtomicInteger;

public class GetMapInfoBridgeExtension extends SimpleBridgeExtension {
    private static final String TAG = "GetMapInfoBridgeExtension";

    public static final int BOOLEAN_UNKNOWN = -1;
    public static final int BOOLEAN_FALSE = 0;
    public static final int BOOLEAN_TRUE = 1;

    public static final String GET_MAP_INFO = "getMapInfo";

    /**
     * Starts as BOOLEAN_UNKNOWN and is set to BOOLEAN_TRUE or BOOLEAN_FALSE on the first call, so
     * the factory lookup runs once per extension instance.
     */
    private AtomicInteger mGoogleSDKExists = new AtomicInteger(BOOLEAN_UNKNOWN);

    @ActionFilter(GET_MAP_INFO)
    @ThreadType(ExecutorType.URGENT)
    public void getMapInfo(@BindingCallback BridgeCallback bridgeCallback) {
        try {
            // Concurrent first calls may both reach this branch, but each writes the same value
            // derived from the same factory lookup.
            if (mGoogleSDKExists.get() == BOOLEAN_UNKNOWN) {
                IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryBySDK(MapSDKContext.MapSDK.Google);
                // a dynamic-proxy factory does not count as an available Google SDK
                if (mapSDKFactory == null || mapSDKFactory instanceof InvocationHandler) {
                    mGoogleSDKExists.set(BOOLEAN_FALSE);
                } else {
                    mGoogleSDKExists.set(BOOLEAN_TRUE);
                }
            }
            RVMapSDKContext sdkContext;
            if (mGoogleSDKExists.get() == BOOLEAN_TRUE) {
                sdkContext = new RVMapSDKContext(MapSDKContext.MapSDK.Google);
            } else {
                // Without Google, the amap context is chosen from the 2D-SDK flag, so is3d and the
                // version below follow that choice.
                sdkContext = new RVMapSDKContext(RVMapSDKUtils.is2dMapSdk());
            }
            JSONObject result = new JSONObject();
            result.put("is3d", sdkContext.is3dMapSdk());
            // Animation support is reported exactly when the SDK is 3D.
            result.put("isSupportAnim", sdkContext.is3dMapSdk());
            result.put("sdkName", mGoogleSDKExists.get() == BOOLEAN_TRUE ? "google" : "amap");
            result.put("sdkVersion", RVMapsInitializer.getVersion(sdkContext));
            result.put("isSupportOversea", RVMapSDKUtils.isMapBoxExists());
            result.put("needStyleV7", needStyleV7(sdkContext));
            bridgeCallback.sendJSONResponse(result);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    /**
     * Returns true only for versions strictly above 7.0.0, such as "7.1.0". "7.0.0" itself returns
     * false, and so does an empty or null version.
     */
    private boolean needStyleV7(MapSDKContext mapSDKContext) {
        String version = RVMapsInitializer.getVersion(mapSDKContext);
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return RVResourceUtils.compareVersion(version, "7.0.0") > 0;
    }
}
