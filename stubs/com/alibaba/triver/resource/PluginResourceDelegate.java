// Stand-in for the mini-app kit's plugin store contract: whether a plugin is there, fetch it, and where it lives.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface PluginResourceDelegate {
    boolean isAvailable(PluginModel plugin);

    String downloadApp(PluginModel plugin);

    String downloadAppAsync(PluginModel plugin, InnerPluginDownloadCallback callback);

    String getInstallPath(PluginModel plugin);
}
