// Stand-in for Weex's error codes (those the host's HTTP adapter sets).
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002"),
    WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR("-1003");

    private final String errorCode;

    WXErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
