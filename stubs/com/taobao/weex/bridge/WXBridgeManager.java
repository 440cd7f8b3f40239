// Stand-in for the Weex bridge manager: events fired on nodes and module callbacks are handed to the instance's listeners.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent(ref, type, data);
        }
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent("_callback", callbackId, data instanceof Map ? castMap(data)
                    : java.util.Collections.singletonMap("data", data));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** A call into a module of the page's script: no script engine runs here, so nothing answers. */
    public Object callModuleMethod(String instanceId, String moduleStr, String methodStr, com.alibaba.fastjson.JSONArray args) {
        return null;
    }
}
