// Stand-in for the mini-app resource layer's base package: the package of one app (or shared framework) id. No
// resource engine unpacks anything here, so a package holds no resources.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.Collections;
import java.util.Set;

public class BaseResourcePackage implements ResourcePackage {
    private final String appId;

    public BaseResourcePackage(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String version() {
        return null;
    }

    @Override
    public Set<String> keySet() {
        return Collections.emptySet();
    }

    @Override
    public void waitForSetup() {
    }
}
