// Stand-in for the mini-app map layer's callback to the page: an error response or a JSON result, on the bridge's callback.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

public class H5JsCallback {
    private final BridgeCallback callback;

    public H5JsCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    public void sendBridgeResponse(BridgeResponse response) {
        callback.sendBridgeResponse(response);
    }

    public void sendBridgeResult(JSONObject result) {
        callback.sendJSONResponse(result);
    }

    public void sendError(int code, String message) {
        callback.sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse.newError(code, message));
    }
}
