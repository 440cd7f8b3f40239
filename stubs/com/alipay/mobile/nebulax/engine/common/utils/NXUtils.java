package com.alipay.mobile.nebulax.engine.common.utils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;

/**
 * Stand-in for the mini-app container's utilities (absent): only the hand-over of a JS-API call to
 * the legacy H5 container. There is no legacy container here, so no call is taken.
 */
public class NXUtils {
    public static boolean legacySendToNative(NativeCallContext context, BridgeCallback callback) {
        return false;
    }
}
