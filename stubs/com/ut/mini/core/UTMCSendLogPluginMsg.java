// Stand-in for the user-tracking SDK's "log being sent" plugin message: the sender and a copy of the log.
package com.ut.mini.core;

import java.util.Map;

public class UTMCSendLogPluginMsg {
    public final Object sender;
    public final Map<String, String> log;

    public UTMCSendLogPluginMsg(Object sender, Map<String, String> log) {
        this.sender = sender;
        this.log = log;
    }
}
