// Stand-in for the map component's preload manager, which readies map views ahead for a running app. The map SDK is
// a device engine not present here, so it only keeps which apps are running.
package com.alibaba.ariver.commonability.map.app.core;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class H5MapPreloadManager {
    public static final H5MapPreloadManager INSTANCE = new H5MapPreloadManager();

    private final Set<String> apps = new CopyOnWriteArraySet<>();

    private H5MapPreloadManager() {
    }

    public void onH5ApplicationCreated(App app, Context context, String appId) {
        apps.add(appId);
    }

    public void onH5ApplicationDestroyed(App app, Context context, String appId) {
        apps.remove(appId);
    }

    /** Whether the app is one the manager readies map views for. */
    public boolean isRunning(String appId) {
        return apps.contains(appId);
    }
}
