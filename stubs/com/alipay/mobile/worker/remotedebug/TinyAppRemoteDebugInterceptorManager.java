// Stand-in for the mini-app worker's remote-debug registry: whether remote-debug mode is on and the
// interceptor that serves it (none at first).
package com.alipay.mobile.worker.remotedebug;

public final class TinyAppRemoteDebugInterceptorManager {
    private static final TinyAppRemoteDebugInterceptorManager INSTANCE = new TinyAppRemoteDebugInterceptorManager();
    private volatile boolean remoteDebug;
    private volatile TinyAppRemoteDebugInterceptor interceptor;

    public static TinyAppRemoteDebugInterceptorManager get() {
        return INSTANCE;
    }

    public boolean isRemoteDebug() {
        return remoteDebug;
    }

    public void setRemoteDebug(boolean remoteDebug) {
        this.remoteDebug = remoteDebug;
    }

    public TinyAppRemoteDebugInterceptor getTinyAppRemoteDebugInterceptor() {
        return interceptor;
    }

    public void setTinyAppRemoteDebugInterceptor(TinyAppRemoteDebugInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
