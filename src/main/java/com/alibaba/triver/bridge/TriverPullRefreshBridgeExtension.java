package com.alibaba.triver.bridge;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * The kit's pull-to-refresh JS APIs, registered by {@code TriverManifest}. No page of the tree calls them, so it serves none yet.
 */
public class TriverPullRefreshBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
