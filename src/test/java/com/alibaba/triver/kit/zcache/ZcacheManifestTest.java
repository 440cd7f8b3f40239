/*
 * Checks what ZcacheManifest gives the kernel. The proxy declared for RVResourceManager must be a
 * TriverResourceManager, and the one for IZCacheProxy must be a ZCacheProxy. Its first extension
 * must be filtered to the ZCachePoint interface, and it must add no bridge extensions.
 */
package com.alibaba.triver.kit.zcache;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the package-cache manifest hands the kernel the cache-backed resource managers and its cache point. */
@RunWith(RobolectricTestRunner.class)
public class ZcacheManifestTest {

    @Test
    public void itsProxiesAreTheCacheBackedOnesAndItsExtensionServesTheCachePoint() {
        ZcacheManifest manifest = new ZcacheManifest();
        Object resources = null;
        Object cache = null;
        // Each proxy is matched by the class it is declared for. If a class appears twice, the
        // later entry wins. If one is missing, its variable stays null and the instanceof check
        // below fails.
        for (RVManifest.IProxyManifest proxy : manifest.getProxies()) {
            if (proxy.getProxyClass() == RVResourceManager.class) {
                resources = proxy.getProxy();
            } else if (proxy.getProxyClass() == IZCacheProxy.class) {
                cache = proxy.getProxy();
            }
        }
        assertTrue(resources instanceof TriverResourceManager);
        assertTrue(cache instanceof ZCacheProxy);

        // Only the first extension is checked. Its filter list names the point interfaces it is
        // bound to, by class name.
        ExtensionMetaInfo extension = manifest.getExtensions().get(0);
        assertEquals(IZCacheProxy.ZCachePoint.class.getName(), extension.filter.get(0));
        assertTrue(manifest.getBridgeExtensions().isEmpty());
    }
}
