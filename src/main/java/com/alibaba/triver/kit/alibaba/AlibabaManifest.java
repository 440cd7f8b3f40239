/*
 * Supplies the container with this kit's proxy implementations and one config extension, and
 * returns null for access control, remote control, bridge DSLs and service beans. Most proxies are
 * wrapped in LazyProxyManifest with a getter that builds a new implementation whenever it is
 * invoked, while the log proxy is created eagerly. getProxies also has a side effect: in the main
 * process it runs AlibabaInitializer with the application context, so it depends on RVProxy
 * already returning an RVEnvironmentService at that point. The extension list ties
 * ConfigProxyExtension to IConfigProxy.ConfigPoint, the point that ConfigProxy queries for config
 * groups.
 */
package com.alibaba.triver.kit.alibaba;

import android.support.annotation.Nullable;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.center.storage.TriverDBProxy;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxyExtension;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverLogProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverRVConfigService;
import com.alibaba.triver.kit.alibaba.proxy.TriverTransportImpl;
import com.alibaba.triver.kit.alibaba.setup.AlibabaInitializer;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlibabaManifest implements RVManifest, Serializable {


    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> list = new ArrayList<>();
        // The anonymous getter only forwards to createConfigProxy, which builds a new ConfigProxy
        // on each call to get; the other lazy entries below follow the same pattern.
        list.add(new LazyProxyManifest(IConfigProxy.class, new RVProxy.LazyGetter(){
            @Override
            public Object get() {
                return createConfigProxy();
            }

            public IConfigProxy createConfigProxy() {
                return new ConfigProxy();
            }
        }));
        list.add(new LazyProxyManifest(RVConfigService.class, new RVProxy.LazyGetter(){
            @Override
            public Object get() {
                return createRVConfigService();
            }

            public RVConfigService createRVConfigService() {
                return new TriverRVConfigService();
            }
        }));
        list.add(new LazyProxyManifest(IImageProxy.class, new RVProxy.LazyGetter(){
            @Override
            public Object get() {
                return createImageProxy();
            }

            public IImageProxy createImageProxy() {
                return new ImageProxyImpl();
            }
        }));
        list.add(new LazyProxyManifest(RVTransportService.class, new RVProxy.LazyGetter(){
            @Override
            public Object get() {
                return createTransportService();
            }

            public RVTransportService createTransportService() {
                return new TriverTransportImpl();
            }
        }));
        // Unlike the other entries, the log proxy is instantiated here, while the list is being
        // built, rather than through a LazyGetter.
        list.add(new ProxyManifest(RVLogger.Proxy.class, new TriverLogProxyImpl()));
        list.add(new LazyProxyManifest(TriverDBProxy.class, new RVProxy.LazyGetter(){
            @Override
            public Object get() {
                return createDBProxy();
            }

            public TriverDBProxy createDBProxy() {
                return new TBDBProxyImpl();
            }
        }));

        // Runs on every call to getProxies in the main process, not just once; other processes
        // skip the initializer.
        if (ProcessUtils.isMainProcess()){
            AlibabaInitializer.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        return list;
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // An empty, mutable list rather than null, so no bridge extensions are contributed.
        List<BridgeExtensionManifest> list = new ArrayList<>();
        return list;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> list = new ArrayList<>();
        // Registers ConfigProxyExtension by class name, under the name OrangeConfig, as the
        // implementation of IConfigProxy.ConfigPoint; ConfigProxy resolves it through
        // ExtensionPoint.as(ConfigPoint.class).
        list.add(new ExtensionMetaInfo("OrangeConfig", ConfigProxyExtension.class.getName(),
                Collections.singletonList(IConfigProxy.ConfigPoint.class.getName())));
        return list;
    }

    /**
     * Unlike getBridgeExtensions and getExtensions, this method and getServiceBeans return null
     * instead of an empty list.
     */
    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }
}
