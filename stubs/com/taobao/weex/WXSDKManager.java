// Stand-in for the Weex SDK manager: the live instances by id.
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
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
