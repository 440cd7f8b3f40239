// Stand-in for the Weex SDK manager: the live instances by id, and work posted to the main thread.
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Fires a node's event on the instance of that id (the dom changes are the engine's; none here). */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params,
                          Map<String, Object> domChanges) {
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent(ref, type, params);
        }
    }

    public WXSDKInstance getSDKInstance(String id) {
        return id == null ? null : instances.get(id);
    }

    void add(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void remove(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
    }
}
