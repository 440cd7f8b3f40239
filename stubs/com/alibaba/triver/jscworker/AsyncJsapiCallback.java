// Stand-in for the JavaScriptCore worker's callback for a JS API the worker calls.
package com.alibaba.triver.jscworker;

public interface AsyncJsapiCallback {
    void invoke(String runId, String apiName, String params);
}
