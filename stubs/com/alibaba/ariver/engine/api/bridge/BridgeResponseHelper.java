// Stand-in for the mini-app engine's holder of one JS-API call's answer channel.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class BridgeResponseHelper {
    private final BridgeCallback callback;

    public BridgeResponseHelper(BridgeCallback callback) {
        this.callback = callback;
    }

    public BridgeCallback getInnerBridgeResponse() {
        return callback;
    }
}
