/*
 * Plugs the ZCache resource layer into the container by listing proxies and one extension for it.
 * Three lazy getters supply three objects: the app resource manager, which is a
 * TriverResourceManager whose ZCache route is a ZCacheResourceManager; the plugin resource
 * manager, which is a TriverPluginResourceManager over PluginResourceImpl; and the IZCacheProxy,
 * which is a ZCacheProxy. ZCacheProxy does its work through the ZCachePoint extension point, and
 * getExtensions binds that point to ZCacheProxyImpl, so the two lists work as a pair. Access and
 * remote controllers, bridge DSLs and service beans come back as null, and the bridge extension
 * list is empty.
 */
package com.alibaba.triver.kit.zcache;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.kit.zcache.resource.TriverPluginResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl;
import com.alibaba.triver.kit.zcache.resource.ZCacheResourceManager;
import com.alibaba.triver.resource.PluginResourceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZcacheManifest implements RVManifest, Serializable {

    @Override
    public List<RVManifest.IProxyManifest> getProxies() {
        List<RVManifest.IProxyManifest> proxies = new ArrayList<RVManifest.IProxyManifest>();
        // Each getter builds its object only when get is called; the typed helper methods only
        // give the result its proxy interface type.
        proxies.add(new LazyProxyManifest(RVResourceManager.class, new RVProxy.LazyGetter() {
            @Override
            public Object get() {
                return createResourceManager();
            }

            public RVResourceManager createResourceManager() {
                TriverResourceManager resourceManager = new TriverResourceManager();
                // Replaces the default ZCache route with ZCacheResourceManager and hands that
                // proxy the manager's basic route; without this call both routes stay plain
                // BasicResourceManager instances.
                resourceManager.setProxy(new ZCacheResourceManager());
                return resourceManager;
            }
        }));
        proxies.add(new LazyProxyManifest(RVPluginResourceManager.class, new RVProxy.LazyGetter() {
            @Override
            public Object get() {
                return createPluginResourceManager();
            }
            
            public RVPluginResourceManager createPluginResourceManager() {
                return new TriverPluginResourceManager(new PluginResourceImpl());
            }
        }));
        proxies.add(new LazyProxyManifest(IZCacheProxy.class, new RVProxy.LazyGetter() {
            @Override
            public Object get() {
                return createProxy();
            }
            
            public IZCacheProxy createProxy() {
                return new ZCacheProxy();
            }
        }));
        return proxies;
    }

    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<RVManifest.BridgeExtensionManifest> getBridgeExtensions() {
        return new ArrayList<RVManifest.BridgeExtensionManifest>();
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> packageAppExtensions = new ArrayList<ExtensionMetaInfo>();
        // Registers ZCacheProxyImpl under the name ZCache as the implementation of the ZCachePoint
        // extension point, which ZCacheProxy creates anew for every call it forwards.
        packageAppExtensions.add(new ExtensionMetaInfo("ZCache", ZCacheProxyImpl.class.getName(),
            Collections.singletonList(IZCacheProxy.ZCachePoint.class.getName())));
        return packageAppExtensions;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }
}
