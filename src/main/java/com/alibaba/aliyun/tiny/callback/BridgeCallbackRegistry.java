package com.alibaba.aliyun.tiny.callback;

import com.alibaba.aliyun.tiny.BridgeCallback2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini-app calls waiting for a native screen's result, by the id the relay screen is given.
 * A callback is fetched once: fetching takes it out.
 */
public final class BridgeCallbackRegistry {
    private static final Map<Integer, BridgeCallback2> CALLBACKS = new ConcurrentHashMap<>();

    private BridgeCallbackRegistry() {
    }

    public static void addBridgeCallback(int id, BridgeCallback2 callback) {
        CALLBACKS.put(id, callback);
    }

    public static BridgeCallback2 fetchBridgeCallback(int id) {
        return CALLBACKS.remove(id);
    }
}
