// Stand-in for the mini-app kit's (shrunk) main package class: the package of the app a resource context is for.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.content.BaseResourcePackage;

public class JavaXmlHttpBridge extends BaseResourcePackage {
    public JavaXmlHttpBridge(ResourceContext resourceContext) {
        super(resourceContext.getAppId());
    }
}
