// Stand-in for the Weex kit's web-socket adapter (no web-socket engine here).
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;

public class WXWebSocketAdapter implements IWebSocketAdapter {
}
