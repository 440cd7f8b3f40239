// Stand-in for the mini-app engine's channel back to the JS-API caller.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendBridgeResponse(BridgeResponse response);

    void sendJSONResponse(JSONObject response);

    /** The legacy H5 reply form (result, keep callback): sent on as a JSON answer. */
    default void onCallback(JSONObject result, boolean keepCallback) {
        sendJSONResponse(result);
    }
}
