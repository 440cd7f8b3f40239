// Stand-in for the media capture SDK's capture status names (for logs).
package com.alipay.xmedia.capture.api;

public final class APMAudioConst {
    private APMAudioConst() {
    }

    public static String toStatus(int status) {
        return "status(" + status + ")";
    }
}
