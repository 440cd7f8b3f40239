// Stand-in for the mini-app kit's registry of the app nodes that live in this process, by app id, for the IPC client.
package com.alibaba.triver.ipc;

import com.alibaba.ariver.app.AppNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IpcAppNodeRegistry {
    private static final Map<String, AppNode> NODES = new ConcurrentHashMap<>();

    private IpcAppNodeRegistry() {
    }

    public static void addAppNode(AppNode node) {
        if (node != null && node.getAppId() != null) {
            NODES.put(node.getAppId(), node);
        }
    }

    public static AppNode getAppNode(String appId) {
        return appId == null ? null : NODES.get(appId);
    }

    private static final java.util.Set<android.app.Service> SERVICES = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Records a client service of this process. */
    public static void addService(android.app.Service service) {
        SERVICES.add(service);
    }
}
