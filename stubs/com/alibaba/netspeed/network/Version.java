// Stand-in for the network diagnosis SDK's Version: the SDK version this build reports.
package com.alibaba.netspeed.network;

public final class Version {
    private Version() {
    }

    public static String getVersion() {
        return "0";
    }

    public static String getBuildTime() {
        return "";
    }
}
