/*
 * Decides whether tiny app permission checks are skipped for an app: only when the app context is
 * debuggable and the h5_not_use_tiny_permission config is true. The main process reads that config
 * directly on each call; other processes ask the main one over IPC and cache the answer per app id
 * in a static map shared by all instances.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import com.alibaba.ariver.permission.api.extension.IgnorePermissionPoint;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NebulaPermissionIgnoreExtension implements IgnorePermissionPoint {

    private static final String LOG_TAG = "NebulaPermissionIgnoreExtension";
    private static Map<String, Boolean> ignoreCache = new ConcurrentHashMap<>();

    @Override
    public boolean ignoreAppPermission(String appId) {
        return H5Utils.isDebuggable(H5Utils.getContext()) && shouldIgnoreTinyPermission(appId);
    }

    private static boolean shouldIgnoreTinyPermission(String appId) {
        if (H5Utils.isDebuggable(H5Utils.getContext())) {
            // No caching on this branch, so a config change is seen on the next call.
            if (H5Utils.isMainProcess()) {
                return H5DevConfig.getBooleanConfig("h5_not_use_tiny_permission", false);
            } else if (ignoreCache.get(appId) != null) {
                return ignoreCache.get(appId);
            } else {
                // outside the main process the config is read over IPC and cached per app
                H5EventHandlerService eventHandlerService = (H5EventHandlerService) H5Utils.findServiceByInterface(H5EventHandlerService.class.getName());
                // Without the service this returns false and caches nothing, so the next call
                // tries again.
                if (eventHandlerService != null) {
                    boolean shouldIgnore = false;
                    try {
                        H5IpcServer mainProxy = eventHandlerService.getIpcProxy(H5IpcServer.class);
                        if (mainProxy != null && mainProxy.getBooleanConfig("h5_not_use_tiny_permission",
                                false)) {
                            shouldIgnore = true;
                        }
                    } catch (Throwable t) {
                        H5Log.e(LOG_TAG, t);
                    }
                    ignoreCache.put(appId, shouldIgnore);
                    return shouldIgnore;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
