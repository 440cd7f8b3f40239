/*
 * Gives the Weex runtime a new DefaultWebSocketAdapter each time one is requested, so adapters are
 * never shared.
 */
package com.alibaba.aliyun.weex.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {
  @Override
  public IWebSocketAdapter createWebSocketAdapter() {
    return new DefaultWebSocketAdapter();
  }
}
