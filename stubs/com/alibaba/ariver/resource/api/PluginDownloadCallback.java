// Stand-in for the mini-app resource layer's plugin download callback: all done, one failed, or the whole failed.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface PluginDownloadCallback {
    void onSuccess();

    void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg);

    void onFailed(int errorCode, String errorMsg);
}
