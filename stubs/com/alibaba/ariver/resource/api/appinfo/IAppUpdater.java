// Stand-in for the mini-app resource layer's app updater contract: asks for an app's newest info.
package com.alibaba.ariver.resource.api.appinfo;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);

    /** Asks for a plugin's newest info; an updater without plugins makes none. */
    default void updatePlugin(UpdatePluginParam param, UpdatePluginCallback callback) {
    }
}
