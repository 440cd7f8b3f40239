/*
 * Keeps one shared registry that maps an integer connection type to its IBaseConnectionAdapter, so
 * adapters can be registered once and then looked up by type from anywhere.
 */
package com.taobao.message.kit.network;

import com.taobao.message.kit.core.BaseLazySingleInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionAdapterManager extends BaseLazySingleInstance<ConnectionAdapterManager> {

    public static ConnectionAdapterManager instance() {
        return InstanceHolder.getInstance().getInstance();
    }

    /**
     * ConcurrentHashMap rejects null values, so registering a null adapter throws
     * NullPointerException. Registering a type again replaces the previous adapter.
     */
    public Map<Integer, IBaseConnectionAdapter> connections = new ConcurrentHashMap<>();

    @Override
    public ConnectionAdapterManager createInstance() {
        return this;
    }

    public void registerConnection(int type,IBaseConnectionAdapter adapter){
        connections.put(type,adapter);
    }

    public IBaseConnectionAdapter getConnection(int type){
        // Returns null for a type that was never registered.
        return connections.get(type);
    }

    public static class InstanceHolder {
        public static ConnectionAdapterManager instance = new ConnectionAdapterManager();

        public static ConnectionAdapterManager getInstance() {
            return instance;
        }
    }
}
