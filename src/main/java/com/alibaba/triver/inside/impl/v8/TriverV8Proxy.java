/*
 * Connects the V8 worker to this app. It hands out a new TriverV8Delegate for each request and
 * reads the single-worker and multi-worker JavaScript bootstraps from bundled assets, returning
 * their bytes.
 */
package com.alibaba.triver.inside.impl.v8;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.triver.triver_worker.v8worker.V8Proxy;
import com.alipay.mobile.jsengine.Delegate;

public class TriverV8Proxy implements V8Proxy {
    @Override
    public Delegate generateDelegate() {
        return new TriverV8Delegate();
    }

    @Override
    public byte[] getV8JS() {
        String assetJS = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "workerjs_v8.js");
        // getBytes() with no argument encodes with the platform default charset; getMultiWorkerJS
        // below does the same.
        return assetJS.getBytes();
    }

    @Override
    public byte[] getMultiWorkerJS() {
        String assetJS = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "workerjs_multiworker.js");
        return assetJS.getBytes();
    }
}
