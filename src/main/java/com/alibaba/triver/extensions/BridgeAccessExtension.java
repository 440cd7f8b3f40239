package com.alibaba.triver.extensions;

import com.alibaba.ariver.engine.api.security.BridgeAccessPoint;

/**
 * The kit's JS-API access extension, registered by {@code TriverManifest} for the engine's bridge-access point.
 */
public class BridgeAccessExtension implements BridgeAccessPoint {
}
