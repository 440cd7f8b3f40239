// Stand-in for the Weex engine's error code: its code, type and group (a script error or a native one), with the
// codes the host's HTTP adapter sets.
package com.taobao.weex.common;

public class WXErrorCode {
    public enum ErrorGroup {
        JS, NATIVE
    }

    public static final WXErrorCode WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED =
            new WXErrorCode("-1002", "degradeError", ErrorGroup.NATIVE);
    public static final WXErrorCode WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR =
            new WXErrorCode("-1003", "degradeError", ErrorGroup.NATIVE);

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
