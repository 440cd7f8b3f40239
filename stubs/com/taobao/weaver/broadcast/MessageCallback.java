// Stand-in for the mini-app message channel callback (com.taobao.weaver.broadcast.MessageCallback).
package com.taobao.weaver.broadcast;

public interface MessageCallback {
    void onMessage(Object message);
}
