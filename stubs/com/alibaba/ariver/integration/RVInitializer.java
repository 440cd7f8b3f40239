// Stand-in for the mini-app kernel's initializer: takes the log printer the container hands it (RVLogger's proxy) and
// the application; no engine is set up here.
package com.alibaba.ariver.integration;

import android.app.Application;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public final class RVInitializer {
    private static RVLogger.Proxy printer;

    private RVInitializer() {
    }

    public static void setPrinter(RVLogger.Proxy p) {
        printer = p;
    }

    public static void init(Application application) {
    }

    /** As {@link #init(Application)}, from a screen of the app. */
    public static void init(android.content.Context context) {
    }

    private static com.alibaba.ariver.kernel.common.RVProxy.Printer proxyPrinter;

    /** Where {@link #setupProxy} writes the proxies it registers. */
    public static void setPrinter(com.alibaba.ariver.kernel.common.RVProxy.Printer p) {
        proxyPrinter = p;
    }

    /** Registers with RVProxy the proxies of the project's manifest (none until one is given), each made on first use. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setupProxy(android.content.Context context) {
        if (projectManifest == null || projectManifest.getProxies() == null) {
            return;
        }
        for (com.alibaba.ariver.integration.RVManifest.IProxyManifest proxy : projectManifest.getProxies()) {
            if (proxy instanceof com.alibaba.ariver.integration.RVManifest.LazyProxyManifest) {
                com.alibaba.ariver.kernel.common.RVProxy.setLazy((Class) proxy.getProxyClass(),
                        ((com.alibaba.ariver.integration.RVManifest.LazyProxyManifest) proxy).getLazyGetter());
            } else {
                com.alibaba.ariver.kernel.common.RVProxy.set((Class) proxy.getProxyClass(), proxy.getProxy());
            }
            if (proxyPrinter != null) {
                proxyPrinter.print("setupProxy " + proxy.getProxyClass().getName());
            }
        }
    }

    private static com.alibaba.ariver.integration.RVManifest projectManifest;

    /** The host's own manifest the kernel was set up with (null until one is given). */
    public static com.alibaba.ariver.integration.RVManifest getProjectManifest() {
        return projectManifest;
    }

    public static void setProjectManifest(com.alibaba.ariver.integration.RVManifest manifest) {
        projectManifest = manifest;
    }
}
