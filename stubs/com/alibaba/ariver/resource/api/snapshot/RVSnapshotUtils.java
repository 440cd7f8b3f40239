// Stand-in for the mini-app resource kit's snapshot store: a page's snapshot kept per app and page path.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RVSnapshotUtils {
    private static final Map<String, String> SNAPSHOTS = new ConcurrentHashMap<>();

    private RVSnapshotUtils() {
    }

    public static void saveSnapshot(App app, String snapshot, String pagePath) {
        if (app == null || snapshot == null) {
            return;
        }
        SNAPSHOTS.put(app.getAppId() + "#" + pagePath, snapshot);
    }
}
