// Stand-in for the security guard plugin framework's plugin manager. The guard's plugin packages are not on this host,
// so no plugin is ever loaded and getPlugin answers null for every name.
package com.alibaba.wireless.security.framework;

import android.content.Context;

public final class PluginManager {
    private static PluginManager instance;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public PluginInstance getPlugin(String name) {
        return null;
    }
}
