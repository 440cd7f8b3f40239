package com.alipay.mobile.nebulaappproxy.remotedebug;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.worker.remotedebug.TinyAppRemoteDebugInterceptorManager;

/**
 * The older container's remote-debug mode, as its callers use it: leaving debug mode turns the
 * worker's remote-debug mode off and drops the interceptor it had registered.
 */
public class TinyAppRemoteDebugInterceptorImpl {
    private static final TinyAppRemoteDebugInterceptorImpl INSTANCE = new TinyAppRemoteDebugInterceptorImpl();

    public static TinyAppRemoteDebugInterceptorImpl getInstance() {
        return INSTANCE;
    }

    public void exitDebugMode() {
        H5Log.d("TinyAppRemoteDebugInterceptorImpl", "exitDebugMode");
        TinyAppRemoteDebugInterceptorManager.get().setRemoteDebug(false);
        TinyAppRemoteDebugInterceptorManager.get().setTinyAppRemoteDebugInterceptor(null);
    }
}
