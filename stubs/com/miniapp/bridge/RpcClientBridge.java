// Stand-in for the mini-app media kit's reply helper (com.miniapp.bridge.RpcClientBridge): a page call's success or failure
// answered through the call's bridge callback.
package com.miniapp.bridge;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

public class RpcClientBridge {
    private final BridgeCallback callback;

    public RpcClientBridge(BridgeCallback callback, Activity activity) {
        this.callback = callback;
    }

    public void success() {
        if (callback != null) {
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    public void failed() {
        if (callback != null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }
}
