// Stand-in for the mini-app error helper: answers the bridge call with the error code.
package com.alipay.mobile.nebulacore.util.error;

import com.alipay.mobile.h5container.api.H5BridgeContext;

public final class TinyAppErrorUtils {
    private TinyAppErrorUtils() {
    }

    public static void sendError(H5BridgeContext context, int code) {
        if (context != null) {
            context.sendError(code, "error " + code);
        }
    }
}
