// Stand-in for the mini-app kit's per-plugin download callback.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface InnerPluginDownloadCallback {
    void onSuccess(PluginModel plugin);

    void onFailed(PluginModel plugin, int errorCode, String errorMsg);
}
