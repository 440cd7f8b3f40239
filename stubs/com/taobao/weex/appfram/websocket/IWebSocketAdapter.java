// Stand-in for Weex's web-socket adapter contract (no member is called here).
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapter {
}
