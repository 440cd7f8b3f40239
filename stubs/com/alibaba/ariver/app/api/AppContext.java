// Stand-in for the mini-app kernel's app host: the Android context an app runs in.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();

    // The host's task and life as a container app node uses them; plain: a host made
    // outside a container is no task root, cannot go to the background and has nothing to close.
    default boolean isTaskRoot() {
        return false;
    }

    default boolean moveToBackground() {
        return false;
    }

    default void destroy() {
    }

    default android.content.Intent getActivityStartIntent() {
        return null;
    }
}
