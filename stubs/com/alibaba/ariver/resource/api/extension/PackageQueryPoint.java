// Stand-in for the mini-app resource layer's package point: the main package of an app, the shared packages it
// also needs, and a plugin's package.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Set;

public interface PackageQueryPoint extends Extension {
    ResourcePackage getMainPackage(ResourceContext resourceContext);

    Set<ResourcePackage> getResourcePackages(ResourceContext resourceContext);

    ResourcePackage createPluginPackage(PluginModel pluginModel, ResourceContext resourceContext);
}
