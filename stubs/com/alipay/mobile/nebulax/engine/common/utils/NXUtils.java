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

    public static final String LOG_TAG = "NXEngine";

    public static boolean isDebug() {
        return com.alipay.mobile.nebula.util.H5Utils.isDebug();
    }

    /** A worker's console line to the log of the page it belongs to. */
    public static void generateH5APLog(com.alibaba.ariver.app.api.Page page, String message, boolean fromWorker) {
        android.util.Log.d(LOG_TAG, "console: " + message);
    }
}
