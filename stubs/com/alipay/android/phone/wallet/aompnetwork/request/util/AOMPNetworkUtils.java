// Stand-in for the mini-app network bundle's helpers (absent from the tree): a plugin of the app's
// package by id, and the app's trust tag for security-cloud requests, which no app here carries.
package com.alipay.android.phone.wallet.aompnetwork.request.util;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

public final class AOMPNetworkUtils {
    private AOMPNetworkUtils() {
    }

    public static PluginModel getPluginModelFromApp(String pluginId, App app) {
        AppModel model = app == null ? null : app.getData(AppModel.class);
        if (model == null || model.getAppInfoModel() == null || model.getAppInfoModel().getPlugins() == null) {
            return null;
        }
        for (PluginModel plugin : model.getAppInfoModel().getPlugins()) {
            if (plugin != null && pluginId.equals(plugin.getAppId())) {
                return plugin;
            }
        }
        return null;
    }

    public static boolean getSecurityCloudAuthTrustTag(App app) {
        return false;
    }
}
