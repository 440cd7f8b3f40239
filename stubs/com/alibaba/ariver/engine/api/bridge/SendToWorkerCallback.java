// Stand-in for the mini-app engine's worker-message callback contract.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToWorkerCallback {
    void onCallBack(JSONObject result);
}
