// Stand-in for the container's J2V8 worker (no JS engine here): it keeps its id until destroyed.
package com.alipay.mobile.nebulax.engine.webview.v8;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;

import java.util.concurrent.CountDownLatch;

class NXV8Worker implements Worker {
    private String workerId;
    private boolean destroyed;

    NXV8Worker(App app, String workerId, String userAgent, CountDownLatch initLatch) {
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
