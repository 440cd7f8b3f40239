// Stand-in for the mini-app plugin resource manager contract: check, download, install and locate plugins.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface RVPluginResourceManager extends Proxiable {
    boolean isAvailable(List<PluginModel> plugins);

    void downloadPlugins(List<PluginModel> plugins, PluginDownloadCallback callback);

    void installPlugins(List<PluginModel> plugins, PluginInstallCallback callback);

    String getInstallPath(PluginModel plugin);

    /** Keeps the plugin infos an app-info answer gave (kept nowhere by default). */
    default void savePluginModelList(List<PluginModel> plugins) {
    }

    /** The kept plugin info of that id and version (none by default). */
    default PluginModel getRequiredPlugin(String appId, String requireVersion) {
        return null;
    }
}
