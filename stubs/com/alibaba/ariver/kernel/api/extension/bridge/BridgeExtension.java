// Stand-in for the mini-app kernel's JS-API extension: its @ActionFilter methods handle calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends com.alibaba.ariver.kernel.api.extension.Extension {
    void onInitialized();

    void onFinalized();

    Permission permit();
}
