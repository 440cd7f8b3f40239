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

    /** The embed views by type name that the manifest registers; a manifest that lists none answers null. */
    default java.util.Map<String, com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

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

        /** A JS-API extension class with the actions its methods serve (those marked {@code @ActionFilter}). */
        public static BridgeExtensionManifest make(Class<?> extensionClass) {
            return make(extensionClass, null);
        }

        /** As {@link #make(Class)}, made for one node scope (an app, a page). */
        public static BridgeExtensionManifest make(Class<?> extensionClass, Class<?> scope) {
            List<String> names = new java.util.ArrayList<>();
            for (java.lang.reflect.Method m : extensionClass.getMethods()) {
                if (m.isAnnotationPresent(com.alibaba.ariver.kernel.api.annotation.ActionFilter.class)) {
                    names.add(m.getName());
                }
            }
            return new BridgeExtensionManifest(null, extensionClass.getName(), names, scope);
        }

        /** The JS-API names this extension serves as another bridge's action. */
        public final List<BridgeDSL> bridgeDSLs = new java.util.ArrayList<>();

        public void addBridgeExtensionDSL(BridgeDSL dsl) {
            bridgeDSLs.add(dsl);
        }

        public static BridgeExtensionManifest makeRaw(String bundleName, String extensionClass, List<String> names,
                                                      Class<?> scope) {
            return new BridgeExtensionManifest(bundleName, extensionClass, names, scope);
        }
    }

    /** A proxy whose implementation the manifest made at once. */
    class ProxyManifest<T> implements IProxyManifest {
        private final Class<T> proxyClass;
        private final T proxy;

        public ProxyManifest(Class<T> proxyClass, T proxy) {
            this.proxyClass = proxyClass;
            this.proxy = proxy;
        }

        @Override
        public Class<?> getProxyClass() {
            return proxyClass;
        }

        @Override
        public Object getProxy() {
            return proxy;
        }
    }

    /** A service bean the manifest hands the kernel. */
    class ServiceBeanManifest {
        public Class<?> beanClass;
        public RVProxy.LazyGetter<?> getter;

        public ServiceBeanManifest() {
        }

        public ServiceBeanManifest(Class<?> beanClass, RVProxy.LazyGetter<?> getter) {
            this.beanClass = beanClass;
            this.getter = getter;
        }
    }
}
