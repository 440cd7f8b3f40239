// Stand-in for the config-switch SDK's pushed-command version store (com.taobao.wswitch.xcmd.listener.XcmdUtils): the last
// command version, kept for the process.
package com.taobao.wswitch.xcmd.listener;

public class XcmdUtils {
    private static volatile String version;

    public static void saveXcmdVersion(String xcmdVersion) {
        version = xcmdVersion;
    }

    public static String queryXcmdVersion() {
        return version;
    }
}
