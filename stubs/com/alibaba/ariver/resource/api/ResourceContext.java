// Stand-in for the mini-app resource layer's per-app resource context: the ids of the packages attached to it.
package com.alibaba.ariver.resource.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceContext {
    private final Set<String> packages = new CopyOnWriteArraySet<>();

    public boolean containsPackage(String appId) {
        return packages.contains(appId);
    }

    public void attachPackage(String appId) {
        packages.add(appId);
    }

    /** Refreshes the context's package summary; there is no render to tell here. */
    public void updatePackageBrief() {
    }
}
