package com.alibaba.triver.bridge;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * The kit's title-bar JS APIs; {@code TriverManifest} maps addMenu, changeFavorStatus and registerFavorEvent onto it as DSL entries. No page of the tree calls them, so it serves no action of its own.
 */
public class TitleBarBridge implements BridgeExtension {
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
