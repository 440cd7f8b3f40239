/*
 * Registers the WebViewEmbedView class, by its canonical name, under the "web-view" tag through
 * WVEmbedViewProvider.registerEmebedView each time an app starts; the init and finalize hooks do
 * nothing.
 */
package com.alibaba.triver.embed.webview;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class WebViewInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {
        WVEmbedViewProvider.registerEmebedView("web-view", WebViewEmbedView.class.getCanonicalName());
    }
}
