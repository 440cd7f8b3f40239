// Stand-in for the mini-app resource layer's app-info query: which app, which version and scene.
package com.alibaba.ariver.resource.api.models;

/**
 * Chains version and scene onto make; both stay null until set.
 */
public class AppInfoQuery {
    private final String appId;
    private String version;
    private AppInfoScene scene;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public static AppInfoQuery make(String appId) {
        return new AppInfoQuery(appId);
    }

    public AppInfoQuery version(String version) {
        this.version = version;
        return this;
    }

    public AppInfoQuery scene(AppInfoScene scene) {
        this.scene = scene;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public AppInfoScene getScene() {
        return scene;
    }
}
