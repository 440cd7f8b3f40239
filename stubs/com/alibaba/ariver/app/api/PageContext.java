// Stand-in for the mini-app kernel's page host: the activity a page shows in.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {
    Activity getActivity();

    /** The page's embedded native views; a host without a page engine gives null. */
    default com.alibaba.ariver.engine.api.embedview.EmbedViewManager getEmbedViewManager() {
        return null;
    }

    /** The page's title bar; a host without one gives null. */
    default com.alibaba.ariver.app.api.ui.titlebar.TitleBar getTitleBar() {
        return null;
    }

    /** The page's loading indicator; a host without one gives null. */
    default com.alibaba.ariver.app.api.ui.loading.LoadingView getLoadingView() {
        return null;
    }
}
