// Stand-in for the mini-app mDNS ability's error answers to a page's discovery calls.
package com.alibaba.ariver.commonability.mdns.jsapi;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

public final class ServiceDiscoveryResponse {
    public static final BridgeResponse.Error DISCOVERY_ALREADY_STARTED =
            new BridgeResponse.Error(10, "service discovery already started");
    public static final BridgeResponse.Error DISCOVERY_NOT_STARTED =
            new BridgeResponse.Error(11, "service discovery not started");

    private ServiceDiscoveryResponse() {
    }
}
