// Stand-in for the mini-app resource layer's pool of shared (framework) packages: the ids asked for
// are kept, but no package is loaded here.
package com.alibaba.ariver.resource.content;

public final class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    public void removeAll() {
    }

    private final java.util.Set<String> ids = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public boolean contains(String appId) {
        return ids.contains(appId);
    }

    public void add(String appId) {
        ids.add(appId);
    }

    /** The loaded shared package of that id: none is loaded here. */
    public com.alibaba.ariver.resource.api.content.ResourcePackage getPackage(String appId) {
        return null;
    }
}
