/*
 * Registers a bridge extension with no actions. Its lifecycle hooks are empty and permit() returns
 * null.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

public class ShareExtension implements BridgeExtension {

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
