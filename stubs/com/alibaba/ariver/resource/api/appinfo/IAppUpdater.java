// Stand-in for the mini-app resource layer's app updater contract: asks for an app's newest info.
package com.alibaba.ariver.resource.api.appinfo;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);
}
