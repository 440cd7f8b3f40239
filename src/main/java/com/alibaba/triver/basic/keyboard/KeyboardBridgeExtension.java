package com.alibaba.triver.basic.keyboard;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * The kit's keyboard JS APIs, registered by {@code TriverManifest}. No page of the tree calls a keyboard action, so it serves none yet.
 */
public class KeyboardBridgeExtension implements BridgeExtension {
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
