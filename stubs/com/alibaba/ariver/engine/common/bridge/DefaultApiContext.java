// Stand-in for the mini-app engine's API context of a page, through which native code calls a JS API: no bridge engine
// dispatches calls here, so every call is answered at once as an API that is not found (error 1).
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

public class DefaultApiContext {
    public DefaultApiContext(Node node, String pluginId) {
    }

    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        if (callback != null) {
            JSONObject answer = new JSONObject();
            answer.put("error", 1);
            answer.put("errorMessage", "no such api: " + context.getName());
            callback.onCallback(answer, true);
        }
    }
}
