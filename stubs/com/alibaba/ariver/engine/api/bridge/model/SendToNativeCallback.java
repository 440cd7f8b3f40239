// Stand-in for the mini-app engine's answer channel of a JS-API call made from native code: the call's result.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToNativeCallback {
    void onCallback(JSONObject data, boolean isLocalCall);
}
