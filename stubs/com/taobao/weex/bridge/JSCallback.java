// Stand-in for the Weex engine's callback to a page: a module answers a call through it.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
