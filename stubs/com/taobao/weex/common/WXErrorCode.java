// Stand-in for the Weex engine's error code: its code, type and group (a script error or a native one).
package com.taobao.weex.common;

public class WXErrorCode {
    public enum ErrorGroup {
        JS, NATIVE
    }

    private final String errorCode;
    private final String errorType;
    private final ErrorGroup errorGroup;

    public WXErrorCode(String errorCode, String errorType, ErrorGroup errorGroup) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorGroup = errorGroup;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public ErrorGroup getErrorGroup() {
        return errorGroup;
    }
}
