// Stand-in for the mini-app kit's (shrunk) shared framework package class: the kit's embedded framework package.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.content.BaseResourcePackage;

public class RpcClientBridge extends BaseResourcePackage {
    public static final String FRAMEWORK_ID = "66666692";

    public RpcClientBridge(ResourceContext resourceContext) {
        super(FRAMEWORK_ID);
    }
}
