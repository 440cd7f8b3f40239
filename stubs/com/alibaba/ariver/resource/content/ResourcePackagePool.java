// Stand-in for the mini-app resource layer's pool of loaded packages: no package is installed or loaded here, so
// attaching one gives none (the caller answers that the package is missing).
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

public final class ResourcePackagePool {
    private static final ResourcePackagePool INSTANCE = new ResourcePackagePool();

    public static ResourcePackagePool getInstance() {
        return INSTANCE;
    }

    public ResourcePackage attach(String appId, ResourceContext context) {
        return null;
    }

    /** Drops the loaded packages: none are held. */
    public void removeAll() {
    }
}
