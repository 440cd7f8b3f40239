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

    private String appId;
    private android.os.Bundle sceneParams;

    /** The app the context is for and the scene parameters it was started with. */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public android.os.Bundle getSceneParams() {
        return sceneParams;
    }

    public void setSceneParams(android.os.Bundle sceneParams) {
        this.sceneParams = sceneParams;
    }
}
