/*
 * Supplies the resource packages the container loads for an app: one main package, an extra set
 * that holds a package for id "66666692" only when the global pool lacks one, and one package per
 * plugin. Each call builds new package objects from the given context. The class keeps no state,
 * and its lifecycle hooks do nothing.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.resource.debug.DebugResourcePackage;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashSet;
import java.util.Set;

public class PackageQueryExtension implements PackageQueryPoint {
    @Override
    public ResourcePackage getMainPackage(ResourceContext resourceContext) {
        // The debug package is chosen only when all three checks pass: a debug build, scene params
        // present, and a "debugInfo" entry in them. The null check on the scene params guards the
        // getSerializable call after it.
        if (CommonUtils.isApkDebug() && resourceContext.getSceneParams() != null && resourceContext.getSceneParams().getSerializable("debugInfo") != null) {
            return new DebugResourcePackage(resourceContext.getAppId(), resourceContext);
        }
        return new JavaXmlHttpBridge(resourceContext);
    }

    @Override
    public Set<ResourcePackage> getResourcePackages(ResourceContext resourceContext) {
        // Stays null when the pool already has the package, so callers get null, not an empty set,
        // in that case.
        Set<ResourcePackage> resourcePackages = null;

        ResourcePackage embedPackage = GlobalPackagePool.getInstance().getPackage("66666692");
        if (embedPackage == null) {
            resourcePackages = new HashSet<>();
            embedPackage = new RpcClientBridge(resourceContext);
            resourcePackages.add(embedPackage);
        }
        return resourcePackages;
    }

    @Override
    public ResourcePackage createPluginPackage(PluginModel pluginModel, ResourceContext resourceContext) {
        return new JsBridge(pluginModel, resourceContext);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
