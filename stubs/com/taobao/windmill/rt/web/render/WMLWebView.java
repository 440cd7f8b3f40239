// Stand-in for the mini-app runtime's page web view contract (com.taobao.windmill.rt.web.render.WMLWebView): its app, its
// client id, the receiver of the app worker's messages, and how a renderer drives it (render a page, load, reload, pause,
// resume, destroy, its load callback and outer context; by default a page view does none of these).
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface WMLWebView {
    String getAppId();

    String getClientId();

    void registerMessageReceiver(AppRenderer.MessageReceiver receiver);

    default void render(String clientId, WMLPageObject pageObject, AppRenderer.RenderListener listener) {}

    default View _getRootView() {
        return null;
    }

    default void setRenderListener(AppRenderer.RenderListener listener) {}

    default void setAppId(String appId) {}

    default void reload() {}

    default void _loadUrl(String url) {}

    default void sendMessageToRenderer(Object message) {}

    default void destroyWebView() {}

    default Context _getContext() {
        return null;
    }

    default void _reload() {}

    default void _onPause() {}

    default void _onResume() {}

    default void setLoadCallback(LoadCallback callback) {}

    default void setOuterCtx(Context outerCtx) {}

    interface LoadCallback {
        void onLoad();
    }
}
