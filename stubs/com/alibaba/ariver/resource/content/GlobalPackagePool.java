// Stand-in for the mini-app resource layer's pool of shared (framework) packages: none are loaded here.
package com.alibaba.ariver.resource.content;

public final class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    public void removeAll() {
    }

    /** The loaded shared package of that id: none is loaded here. */
    public com.alibaba.ariver.resource.api.content.ResourcePackage getPackage(String appId) {
        return null;
    }
}
