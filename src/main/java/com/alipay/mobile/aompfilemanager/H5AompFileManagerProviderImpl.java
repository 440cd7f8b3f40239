/*
 * Serves preloaded tiny-app storage keys to a callback. When `TinyAppStorageHelper` says the app
 * needs no preload, it returns at once without calling the callback. Otherwise it reads the keys
 * on the "IO" executor and calls `onSuccess` only with a non-null result. A null result or a
 * thrown error leaves the callback uncalled.
 */
package com.alipay.mobile.aompfilemanager;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebula.performance.TinyLocalStorageCallback;
import com.alipay.mobile.nebula.provider.H5AompFileManagerProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

@Keep
public class H5AompFileManagerProviderImpl implements H5AompFileManagerProvider {
    private static final String TAG = "H5AompFileManagerProviderImpl";

    @Override
    public void getTinyLocalStorage(String appId, TinyLocalStorageCallback callback) {
        if (!TinyAppStorageHelper.getInstance().needPreload(appId)) {
            LoggerFactory.getTraceLogger().info(TAG, "!needPreload appId = " + appId);
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = TinyAppStorageHelper.getInstance().getPreloadKeys(appId);
                    // A null result is not reported, so callers get no signal in that case.
                    if (result != null) {
                        callback.onSuccess(result);
                        LoggerFactory.getTraceLogger().info(TAG, "getTinyLocalStorage.onSuccess appId = " + appId);
                    }
                } catch (Throwable throwable) {
                    H5Log.e(TAG, throwable);
                }
            }
        };
        // The read runs off the calling thread, so `onSuccess` arrives later, on an IO worker
        // thread.
        H5Utils.getExecutor("IO").execute(action);
    }
}
