/*
 * Asks PackageQueryExtension for an app's packages, given only a ResourceContext with an app id.
 * The main package is a JavaXmlHttpBridge carrying that id. The shared set holds one package with
 * the id 66666692. A plugin package carries the plugin's own id.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.content.BaseResourcePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the kit's package point gives an app its own package, the shared framework one while none is loaded, and a plugin's. */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryExtensionTest {
    @Test
    public void anAppGetsItsPackageTheFrameworkAndItsPlugins() {
        ResourceContext context = new ResourceContext();
        context.setAppId("3000001");
        PluginModel plugin = new PluginModel();
        plugin.setAppId("4000001");
        PackageQueryExtension extension = new PackageQueryExtension();

        ResourcePackage main = extension.getMainPackage(context);
        // The main package is the bridge type; it is read as a BaseResourcePackage to get its app
        // id.
        assertTrue(main instanceof JavaXmlHttpBridge);
        assertEquals("3000001", ((BaseResourcePackage) main).getAppId());
        // Only the context's app id is set and nothing is loaded, so the set holds exactly one
        // shared package.
        Set<ResourcePackage> shared = extension.getResourcePackages(context);
        assertEquals(1, shared.size());
        assertEquals("66666692", ((BaseResourcePackage) shared.iterator().next()).getAppId());
        // The plugin package takes its id from the plugin model, 4000001, not from the context's
        // 3000001.
        assertEquals("4000001", ((BaseResourcePackage) extension.createPluginPackage(plugin, context)).getAppId());
    }
}
