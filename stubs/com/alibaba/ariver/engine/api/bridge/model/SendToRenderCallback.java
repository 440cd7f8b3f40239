// Stand-in for the mini-app engine's render-message callback contract (com.alibaba.ariver.engine.api.bridge.model).
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {
    void onCallBack(JSONObject result);
}
