// Stand-in for the mini-app kit's (shrunk) plugin package class: the package of one plugin of an app.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.content.BaseResourcePackage;

public class JsBridge extends BaseResourcePackage {
    public JsBridge(PluginModel pluginModel, ResourceContext resourceContext) {
        super(pluginModel.getAppId());
    }
}
