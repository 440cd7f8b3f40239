// Stand-in for the web runtime's page renderer (com.taobao.windmill.rt.web.render.WebRenderer): no page is rendered (no web
// runtime); it has its page id, its active flag, and keeps the messages it is handed, newest last.
package com.taobao.windmill.rt.web.render;

import android.content.Context;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebRenderer implements AppRenderer {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String pageId = UUID.randomUUID().toString();
    private final WMLPageObject pageObject;
    private boolean active;
    private boolean destroyed;

    public WebRenderer(Context context, WMLPageObject pageObject) {
        this.pageObject = pageObject;
    }

    public void setWebViewFactory(WebRendererHostFactory factory) {}

    @Override public String getPageId() { return pageId; }

    @Override public void registerPagePerformance(PerformanceAnalysis analysis) {}

    @Override public void setActive(boolean active) { this.active = active; }

    public boolean isActive() { return active; }

    @Override public void onMessage(String message) { messages.add(message); }

    @Override public void destroy() { destroyed = true; }

    public boolean isDestroyed() { return destroyed; }

    /** No web runtime: nothing is rendered, so the listener hears nothing and there is no page view. */
    @Override public void setContext(Context context) {}

    @Override public void setRenderListener(RenderListener listener) {}

    @Override public void render(RenderListener listener) {}

    @Override public android.view.View getRootView() { return null; }

    @Override public void renderReady() {}
}
