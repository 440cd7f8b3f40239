package com.alibaba.triver.basic.picker;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * The kit's picker JS APIs, registered by {@code TriverManifest}. No page of the tree calls a picker action, so it serves none yet.
 */
public class PickerBridgeExtension implements BridgeExtension {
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
