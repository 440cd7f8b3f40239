// Stand-in for the mini-app kit's answer helper of a JS-API call in the mini app's process: answers go straight to
// the call's callback (a success with its JSON, or an error with the status and the data given).
package com.bridge.callback;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.Status;

public class RpcClientBridge {
    private final BridgeCallback callback;

    public RpcClientBridge(BridgeCallback callback, Activity activity) {
        this.callback = callback;
        this.page = activity;
    }

    public void success() {
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    public void success(JSONObject data) {
        callback.sendJSONResponse(data);
    }

    public void failed() {
        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
    }

    public void failed(Status status, JSONObject data) {
        JSONObject answer = data == null ? new JSONObject() : data;
        answer.put("error", status.statusText());
        callback.sendJSONResponse(answer);
    }

    // The video extension's calls: a success or error with a map of data, and the page it answers for.
    private Activity page;

    public void success(java.util.Map data) {
        success(new JSONObject(data));
    }

    public void failed(Status status, java.util.Map data) {
        failed(status, new JSONObject(data));
    }

    public Activity getContext() {
        return page;
    }
}
