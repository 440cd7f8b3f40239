// Stand-in for the mini-app engine's render-message callback contract (com.alibaba.ariver.engine.api.bridge.model).
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** A render callback is answered as a worker callback is (the same answer). */
public interface SendToRenderCallback extends com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback {
    @Override
    void onCallBack(JSONObject result);
}
