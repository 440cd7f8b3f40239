// Stand-in for the mini-app kernel's manifest contract: what a kit or an app hands the kernel to register, its
// proxies (made at once or on first use), JS-API extensions by name and scope, extensions by point, and its access
// and remote controllers. No kernel loads manifests here; the kit's and the app's manifests only list them.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.List;

public interface RVManifest {
    List<IProxyManifest> getProxies();

    AccessController getAccessController();

    RemoteController getRemoteController();

    List<BridgeExtensionManifest> getBridgeExtensions();

    List<ExtensionMetaInfo> getExtensions();

    List<BridgeDSL> getBridgeDSLs();

    List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager);

    /** One proxy the manifest registers: its contract and its implementation. */
    interface IProxyManifest {
        Class<?> getProxyClass();

        Object getProxy();
    }

    /** A proxy whose implementation is made by its getter when first asked for. */
    class LazyProxyManifest<T> implements IProxyManifest {
        private final Class<T> proxyClass;
        private final RVProxy.LazyGetter<T> getter;

        public LazyProxyManifest(Class<T> proxyClass, RVProxy.LazyGetter<T> getter) {
            this.proxyClass = proxyClass;
            this.getter = getter;
        }

        @Override
        public Class<?> getProxyClass() {
            return proxyClass;
        }

        @Override
        public Object getProxy() {
            return getter.get();
        }

        public RVProxy.LazyGetter<T> getLazyGetter() {
            return getter;
        }
    }

    /** JS-API extension class, by name, with the JS-API names it serves and the node scope it is made for. */
    class BridgeExtensionManifest {
        public final String bundleName;
        public final String extensionClass;
        public final List<String> names;
        public final Class<?> scope;

        private BridgeExtensionManifest(String bundleName, String extensionClass, List<String> names, Class<?> scope) {
            this.bundleName = bundleName;
            this.extensionClass = extensionClass;
            this.names = names;
            this.scope = scope;
        }

        public static BridgeExtensionManifest makeRaw(String bundleName, String extensionClass, List<String> names,
                                                      Class<?> scope) {
            return new BridgeExtensionManifest(bundleName, extensionClass, names, scope);
        }
    }

    /** A service bean the manifest hands the kernel. */
    class ServiceBeanManifest {
    }
}
