// Stand-in for the mini-app engine's embedded native view contract (a native view placed inside a page): its type, its
// view, and what the page's web view tells it (by default nothing is done).
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedView {
    default String getType() {
        return null;
    }

    default android.view.View getView(int width, int height, String viewId, String type, java.util.Map<String, String> params) {
        return null;
    }

    default void onAttachedToWebView() {
    }

    default void onDetachedToWebView() {
    }

    default void onDestroy() {
    }

    default void onParamChanged(String[] keys, String[] values) {
    }

    default void onEmbedViewVisibilityChanged(int visibility) {
    }
}
