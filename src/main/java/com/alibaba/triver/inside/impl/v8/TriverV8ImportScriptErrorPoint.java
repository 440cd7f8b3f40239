/*
 * Reports a V8 script-import failure to the monitor as an RV_JS_ERROR with code "23". The record
 * carries the throwable's message and puts the script argument under the pluginId key; the
 * initialise and finalise hooks do nothing.
 */
package com.alibaba.triver.inside.impl.v8;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.triver_worker.v8worker.extension.V8ImportScriptErrorPoint;

import java.util.HashMap;
import java.util.Map;

public class TriverV8ImportScriptErrorPoint implements V8ImportScriptErrorPoint {

    private static final String JS_ERROR = "23";

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onLoadScriptError(Throwable throwable, String globalId, String script) {
        Map<String, Object> params = new HashMap<>();
        params.put("pluginId", script);
        // The throwable must be non-null because its message is read directly, and globalId is not
        // added to the params.
        RVProxy.get(RVMonitor.class).error(null, "RV_JS_ERROR", JS_ERROR, throwable.getMessage(), params, null);
    }
}
