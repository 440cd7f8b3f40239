// Stand-in for the UC kernel's embedded-view container (com.uc.webview.export.extension.IEmbedViewContainer): the slot
// in a page that tells its view of attach/detach/destroy, attribute and visibility changes through these listeners.
package com.uc.webview.export.extension;

public interface IEmbedViewContainer {
    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnParamChangedListener {
        void onParamChanged(String[] keys, String[] values);
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
