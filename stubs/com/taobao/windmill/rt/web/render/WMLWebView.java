// Stand-in for the mini-app runtime's page web view contract: its app, its client id and the receiver of the app
// worker's messages.
package com.taobao.windmill.rt.web.render;

import com.taobao.windmill.rt.render.AppRenderer;

public interface WMLWebView {
    String getAppId();

    String getClientId();

    void registerMessageReceiver(AppRenderer.MessageReceiver receiver);
}
