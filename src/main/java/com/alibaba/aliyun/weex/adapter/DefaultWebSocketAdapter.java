package com.alibaba.aliyun.weex.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;

/**
 * The web-socket adapter the factory hands to each page.
 */
public class DefaultWebSocketAdapter implements IWebSocketAdapter {
}
