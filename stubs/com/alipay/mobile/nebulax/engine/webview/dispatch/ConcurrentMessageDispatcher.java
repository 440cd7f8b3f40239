// Stand-in for the container's concurrent JS-API dispatcher: a pool of the given number of threads taking the
// queue's messages until shut down.
package com.alipay.mobile.nebulax.engine.webview.dispatch;

import com.alibaba.ariver.app.api.App;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConcurrentMessageDispatcher {
    private final ThreadPoolExecutor pool;

    public ConcurrentMessageDispatcher(App app, MessageDispatchQueue queue, int threads, String name) {
        pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue);
        pool.prestartAllCoreThreads();
    }

    public void shutdown() {
        pool.shutdown();
    }
}
