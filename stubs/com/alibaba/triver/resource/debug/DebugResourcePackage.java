// Stand-in for the mini-app kit's debug package: an app's package served by a debug server (none here).
package com.alibaba.triver.resource.debug;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.content.BaseResourcePackage;

public class DebugResourcePackage extends BaseResourcePackage {
    public DebugResourcePackage(String appId, ResourceContext resourceContext) {
        super(appId);
    }
}
