// Stand-in for the mini-app container's plugin-info database. No database here: saved plugin infos
// are kept in memory for the process, one per plugin id and version.
package com.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginStorage {
    private static final PluginStorage INSTANCE = new PluginStorage();
    private final Map<String, Map<String, PluginModel>> plugins = new ConcurrentHashMap<>();

    public static PluginStorage getInstance() {
        return INSTANCE;
    }

    public void savePluginModelList(List<PluginModel> list) {
        for (PluginModel model : list) {
            if (model != null && model.getAppId() != null && model.getVersion() != null) {
                plugins.computeIfAbsent(model.getAppId(), k -> new ConcurrentHashMap<>()).put(model.getVersion(), model);
            }
        }
    }

    /** The saved plugin of that version, or the highest one when any version ("*") will do. */
    public PluginModel getRequiredPlugin(String appId, String requireVersion) {
        if ("*".equals(requireVersion)) {
            return getHighestPlugins(appId);
        }
        Map<String, PluginModel> versions = plugins.get(appId);
        return versions == null ? null : versions.get(requireVersion);
    }

    public PluginModel getHighestPlugins(String appId) {
        Map<String, PluginModel> versions = plugins.get(appId);
        if (versions == null || versions.isEmpty()) {
            return null;
        }
        String highest = null;
        for (String version : versions.keySet()) {
            if (highest == null || AppInfoUtil.VERSION_COMPARATOR.compare(version, highest) > 0) {
                highest = version;
            }
        }
        return versions.get(highest);
    }
}
