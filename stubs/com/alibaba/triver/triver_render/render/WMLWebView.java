// Stand-in for the mini-app kit's render-layer page web view contract (the UC page view implements it).
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;

/**
 * The render layer's page web view: its app and client, how the renderer drives it (render, load, reload, pause,
 * resume, destroy), its load callback, outer context and scroll listener.
 */
public interface WMLWebView {
    String getAppId();

    String getClientId();

    View _getRootView();

    void render(String url);

    void setAppId(String appId);

    void reload();

    void _loadUrl(String url);

    void sendMessageToRenderer(Object message);

    void destroyWebView();

    Context _getContext();

    void _reload();

    void _onPause();

    void _onResume();

    void setLoadCallback(LoadCallback callback);

    void setOuterCtx(Context context);

    void setScrollListener(ScrollChangedCallback callback);

    interface LoadCallback {
        void onLoad();
    }
}
