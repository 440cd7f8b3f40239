// Stand-in for the analytics SDK's app state trigger: the callbacks told when the app goes to the background or comes
// to the front. Nothing watches the app's state here, so they are kept and told only when this is told.
package com.alibaba.analytics.utils;

import java.util.ArrayList;
import java.util.List;

public final class UTServerAppStatusTrigger {
    private static final List<UTServerAppStatusChangeCallback> CALLBACKS = new ArrayList<>();

    private UTServerAppStatusTrigger() {
    }

    public interface UTServerAppStatusChangeCallback {
        void onBackground();

        void onForeground();
    }

    public static synchronized void registerCallback(UTServerAppStatusChangeCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }
}
