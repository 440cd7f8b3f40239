// Stand-in for the Weex engine's description of one JS exception of a page instance.
package com.taobao.weex.common;

import java.util.Map;

public class WXJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final WXErrorCode errCode;
    private final String function;
    private final String exception;
    private final Map<String, String> extParams;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, WXErrorCode errCode, String function, String exception,
                             Map<String, String> extParams) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.errCode = errCode;
        this.function = function;
        this.exception = exception;
        this.extParams = extParams;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    /** No script engine here: no versions. */
    public String getWeexVersion() {
        // Always null in this stub, unlike Weex, whose exception info reports the SDK's version
        // strings.
        return null;
    }

    public String getJsFrameworkVersion() {
        return null;
    }
}
