// Stand-in for the mini-app debugging tools' resource monitor: one record per URL, filled from the load, headers and response events (the first page load is the main document; loads that no network answers count as offline).
package com.alibaba.ariver.tools.core.resource;

import com.alibaba.ariver.engine.api.extensions.ResourceResponseInfo;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceMonitor {
    private static final ResourceMonitor INSTANCE = new ResourceMonitor();

    private final Map<String, ResourceInfo> resources = new ConcurrentHashMap<>();
    private final Map<String, Boolean> globalResources = new ConcurrentHashMap<>();

    private ResourceMonitor() {
    }

    public static ResourceMonitor getInstance() {
        return INSTANCE;
    }

    private ResourceInfo recordOf(String url) {
        ResourceInfo info = resources.get(url);
        if (info == null) {
            info = new ResourceInfo(url);
            info.setMainDoc(resources.isEmpty());
            info.setOffLineResource(true);
            resources.put(url, info);
        }
        return info;
    }

    public void onLoadResource(ResourceLoadContext loadContext) {
        if (loadContext != null && loadContext.originUrl != null) {
            recordOf(loadContext.originUrl);
        }
    }

    public void onLoadGlobalResource(String bizType, boolean found, boolean fromCache) {
        if (bizType != null) {
            globalResources.put(bizType, found);
        }
    }

    public void onReceiveResponseHeader(String url, Map<String, List<String>> headers) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ResourceInfo info = recordOf(url);
        info.setResponseHeader(headers);
        info.setOffLineResource(false);
    }

    public void onResourceResponse(ResourceResponseInfo responseInfo) {
        if (responseInfo == null || responseInfo.mUrl == null) {
            return;
        }
        ResourceInfo info = recordOf(responseInfo.mUrl);
        info.setStatusCode(responseInfo.mStatusCode);
        info.setMimeType(responseInfo.mMimeType);
        if (responseInfo.mRequestHeaders != null) {
            info.setRequestHeader(responseInfo.mRequestHeaders);
        }
    }

    public ResourceInfo getResourceInfo(String url) {
        return url != null ? resources.get(url) : null;
    }
}
