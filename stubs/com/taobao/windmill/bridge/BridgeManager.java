// Stand-in for the mini-app runtime's bridge manager (no app worker runs here): a page's message to an app's worker is
// kept, newest last, with the app and the sending page's client id.
package com.taobao.windmill.bridge;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();
    public final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public void onMessage(String appId, String clientId, JSONObject message) {
        messages.add(new String[] {appId, clientId, message.toJSONString()});
    }

    /** Whether the JS bridge (the runtime's engine) is up; it is absent here. */
    public boolean isBridgeInit() {
        return false;
    }

    /** Drops an app's bridge context (none is kept without the JS bridge). */
    public void destroyAppContext(String instanceId) {}

    /** A page's message to its app's worker, kept as onMessage keeps it. */
    public void receiveMessage(String appId, String clientId, java.util.Map<String, Object> message) {
        JSONObject json = new JSONObject();
        json.putAll(message);
        onMessage(appId, clientId, json);
    }

    /** Whether the JS bridge can run an app of this type; no bridge here, so none. */
    public boolean canRunCurrentApp(String appType) {
        return isBridgeInit();
    }
}
