/*
 * Supplies Weex with WebSocket adapters: each call creates a new WXWebSocketAdapter while
 * isEnabled returns true, which it always does, and would return null otherwise.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class WXWebSocketProvider implements IWebSocketAdapterFactory {
    public final boolean isEnabled(){
        return true;
    }

    @Override
    public IWebSocketAdapter createWebSocketAdapter() {
        if (isEnabled()) {
            return new WXWebSocketAdapter();
        } else {
            return null;
        }
    }
}
