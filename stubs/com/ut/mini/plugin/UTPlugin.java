// Stand-in for the user-tracking SDK's plugin contract: told the messages of the kinds it takes.
package com.ut.mini.plugin;

public abstract class UTPlugin {
    public abstract void onPluginMsgArrive(int msgType, Object msg);
}
