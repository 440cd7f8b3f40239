// Stand-in for the mini-app resource layer's registry of resource contexts: one context per app id.
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();
    private final Map<String, ResourceContext> contexts = new ConcurrentHashMap<>();

    public static ResourceContextManager getInstance() {
        return INSTANCE;
    }

    public ResourceContext get(String appId) {
        ResourceContext context = contexts.get(appId);
        if (context == null) {
            context = new ResourceContext();
            contexts.put(appId, context);
        }
        return context;
    }
}
