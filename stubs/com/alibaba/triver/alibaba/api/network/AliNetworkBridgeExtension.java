// Stand-in for the mini-app kit's the network JS API extension, which the kit's manifest lists by class; its actions are not in
// this tree, so it serves none.
package com.alibaba.triver.alibaba.api.network;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

public class AliNetworkBridgeExtension implements BridgeExtension {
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
