/*
 * Subclasses supply the transport through onAsyncRequest and onSyncRequest. For asynchronous
 * calls, the caller's listener travels inside the result map: asyncRequest wraps the listener, the
 * wrapper stores it under "resultListener" and passes the map to onResponse, and onResponse takes
 * it back out and invokes it.
 */
package com.taobao.message.kit.network;

import java.util.HashMap;
import java.util.Map;

public abstract class MtopConnectionAdapter implements IBaseConnectionAdapter {

    public static final String REQ_MODE_GET = "get";
    public static final String REQ_MODE_POST = "post";

    public abstract void onAsyncRequest(Map<String, Object> bodyMap, IResultListener resultListener) ;

    @Override
    public void asyncRequest(Map<String, Object> bodyMap, final IResultListener resultListener) {
        onAsyncRequest(bodyMap, new IResultListener() {
            @Override
            public void onResult(int responseCode, Map<String, Object> resultMap) {
                if(resultMap==null){
                    resultMap = new HashMap<>();
                }
                // The caller therefore gets a result map that also holds its own listener under
                // this key. A null result becomes a new map holding only that entry.
                resultMap.put("resultListener",resultListener);
                onResponse(responseCode,resultMap);
            }
        });
    }

    @Override
    public void onReceive(String command, Map<String, Object> bodyMap) {

    }

    @Override
    public void onResponse(int responseCode, Map<String, Object> bodyMap) {
        // A map with no IResultListener under the key reaches no callback.
        if(bodyMap!=null){
            Object callback = bodyMap.get("resultListener");
            if(callback!=null&&callback instanceof IResultListener){
                ((IResultListener) callback).onResult(responseCode,bodyMap);
            }

        }
    }
    @Override
    public Map<String, Object> syncRequest(Map<String, Object> bodyMap) {
        // Delegates without wrapping, and the subclass result is returned as is.
        return onSyncRequest(bodyMap);
    }
    public abstract Map<String, Object> onSyncRequest(Map<String, Object> bodyMap) ;


}
