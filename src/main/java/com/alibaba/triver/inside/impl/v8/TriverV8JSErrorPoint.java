/*
 * Reports a V8 JavaScript exception to the monitor as an RV_JS_ERROR with code "23" and the
 * exception text as the message; the initialise and finalise hooks do nothing.
 */
package com.alibaba.triver.inside.impl.v8;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.triver_worker.v8worker.extension.V8JSErrorPoint;

import java.util.HashMap;
import java.util.Map;

public class TriverV8JSErrorPoint implements V8JSErrorPoint {

    private static final String JS_ERROR = "23";

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onException(String exceptionString, String globalId, String script) {
        Map<String, Object> params = new HashMap<>();
        params.put("pluginId", script);
        // Unlike the import-error point, this record also carries the global id, under appId.
        params.put("appId", globalId);
        RVProxy.get(RVMonitor.class).error(null, "RV_JS_ERROR", JS_ERROR, exceptionString, params, null);
    }
}
