// Stand-in for the player SDK's remote-config namespaces: the network-retry namespace of a stream type.
package com.alipay.player.util;

public final class OrangeNamespaceConfig {
    private OrangeNamespaceConfig() {
    }

    public static String getNetworkRetryConfig(int streamType) {
        return "player_network_retry_" + streamType;
    }
}
