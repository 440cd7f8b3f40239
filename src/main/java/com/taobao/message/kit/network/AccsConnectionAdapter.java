/*
 * Routes pushed commands to receivers registered per command key, and leaves the request and
 * response hooks empty. Registration and dispatch both lock the adapter instance, so the map is
 * never changed mid-dispatch.
 */
package com.taobao.message.kit.network;

import java.util.HashMap;
import java.util.Map;

public abstract class AccsConnectionAdapter implements IBaseConnectionAdapter {
    public Map<String,IConnectionReceiver> receivers=new HashMap<String,IConnectionReceiver>();
    @Override
    public void asyncRequest(Map<String, Object> bodyMap, IResultListener resultListener) {

    }

    @Override
    public void onResponse(int responseCode, Map<String, Object> bodyMap) {

    }

    @Override
    public synchronized void onReceive( String command, Map<String, Object> bodyMap) {
        // A command with no registered receiver is dropped without notice.
        IConnectionReceiver receiver = receivers.get(command);
        if (receiver != null) {
            receiver.onReceive(command, bodyMap);
        }
    }
    /**
     * 注册接收的ｃｏｍｍａｎｄ类型 method/service/api
     */
    public synchronized void registerReceiver(String key, IConnectionReceiver receiver){
        if(receiver != null) {
            // A later registration for the same key replaces the earlier receiver. A null receiver
            // is ignored rather than clearing the key.
            receivers.put(key, receiver);
        }
    }

}
