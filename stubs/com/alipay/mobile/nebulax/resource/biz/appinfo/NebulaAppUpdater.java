// Stand-in for the mini-app container's RPC app updater (absent: its app-info RPC and storage). There is
// no app-info server here, so every app update fails and plugin updates are not made.
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;

public class NebulaAppUpdater implements IAppUpdater {
    @Override
    public void updateApp(UpdateAppParam param, UpdateAppCallback callback) {
        if (callback != null) {
            callback.onError(new UpdateAppException("NO_SERVER", "no app-info server for " + param.getAppId()));
        }
    }

    @Override
    public void updatePlugin(UpdatePluginParam param, UpdatePluginCallback callback) {
    }
}
