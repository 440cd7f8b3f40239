// Stand-in for the user-tracking SDK's plugin manager: the registered plugins are told each message in turn; no partner
// plugins ship here.
package com.ut.mini.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {
    private static final UTPluginMgr INSTANCE = new UTPluginMgr();
    private final List<UTPlugin> plugins = new CopyOnWriteArrayList<>();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(UTPlugin plugin, boolean partner) {
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    public void runPartnerPlugin() {
    }

    public void dispatchPluginMsg(int msgType, Object msg) {
        for (UTPlugin plugin : plugins) {
            plugin.onPluginMsgArrive(msgType, msg);
        }
    }
}
