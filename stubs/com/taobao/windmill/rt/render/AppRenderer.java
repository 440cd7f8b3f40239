// Stand-in for the mini-app runtime's page renderer contract (com.taobao.windmill.rt.render) and its listeners: what a page
// view tells its renderer (added, rendered, failed, title, a local file wanted) and the receiver of the worker's messages;
// the renderer's own calls are those its app instance makes (page id, active, performance hooks, message, destroy).
package com.taobao.windmill.rt.render;

import android.view.View;

import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

public interface AppRenderer {
    interface RenderListener {
        void onAddView(View view);

        /** The page view's call; it reaches the container's form below, which has the render's extras. */
        default void onRenderSuccess(String clientId, View view, int width, int height) {
            onRenderSuccess(clientId, view, width, height, new Object[0]);
        }

        default void onRenderSuccess(String clientId, View view, int width, int height, Object... extras) {}

        default void onRefreshSuccess(String clientId, int width, int height) {}

        default void onUCError(String clientId, String errorCode, String message) {}

        void onRenderError(String clientId, String errorCode, String message);

        void onException(String clientId, String errorCode, String message);

        void onTitleChanged(String url, String title);

        String fetchLocal(String url, AppInstance.WMLocalResType type);
    }

    interface MessageReceiver {
        void onMessage(Object message);
    }

    String getPageId();

    void registerPagePerformance(PerformanceAnalysis analysis);

    void setActive(boolean active);

    void onMessage(String message);

    void destroy();

    void setContext(android.content.Context context);

    void setRenderListener(RenderListener listener);

    void render(RenderListener listener);

    View getRootView();

    void renderReady();
}
