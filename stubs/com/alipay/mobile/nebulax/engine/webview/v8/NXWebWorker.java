// Stand-in for the container's web worker (the worker run in a hidden web view; no web engine here): it keeps its id until destroyed.
package com.alipay.mobile.nebulax.engine.webview.v8;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;

import java.util.concurrent.CountDownLatch;

class NXWebWorker implements Worker {
    private String workerId;
    private boolean destroyed;

    NXWebWorker(App app, String workerId, CountDownLatch initLatch) {
        this.workerId = workerId;
    }

    @Override
    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
