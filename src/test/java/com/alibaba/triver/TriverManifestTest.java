package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.triver.inside.impl.RVMonitorProxyImpl;
import com.alibaba.triver.inside.impl.RpcProxyImpl;
import com.alibaba.triver.inside.impl.SendMtopProxyImpl;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.inside.impl.v8.TriverV8Proxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.triver_worker.v8worker.V8Proxy;
import com.alipay.mobile.nebulax.resource.biz.appinfo.NebulaAppUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part sdk-alibaba: the container's manifest lists the built proxies, then those of the kit manifests it loads. */
@RunWith(RobolectricTestRunner.class)
public class TriverManifestTest {
    private List<?> rules;
    private int ruleCount;

    @Test
    public void registersTheBuiltProxiesAndTheKitManifestsOnes() throws Exception {
        Field f = AppUpdaterFactory.class.getDeclaredField("RULES");
        f.setAccessible(true);
        rules = (List<?>) f.get(null);
        ruleCount = rules.size();
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());

        // each proxy is made only when asked for, as the kernel does
        Map<Class<?>, RVManifest.IProxyManifest> registered = new HashMap<>();
        for (RVManifest.IProxyManifest proxy : new TriverManifest() { }.getProxies()) {
            registered.put(proxy.getProxyClass(), proxy);
        }

        assertTrue(registered.get(RVRpcProxy.class).getProxy() instanceof RpcProxyImpl);
        assertTrue(registered.get(IMtopProxy.class).getProxy() instanceof SendMtopProxyImpl);
        assertTrue(registered.get(V8Proxy.class).getProxy() instanceof TriverV8Proxy);
        // the kit's manifest, loaded by name, adds its image proxy after the container's own
        assertTrue(registered.containsKey(IImageProxy.class));
        // set at once with the kernel: the monitor, and the updater rule the resource layer asks
        assertTrue(RVProxy.get(RVMonitor.class) instanceof RVMonitorProxyImpl);
        assertEquals(NebulaAppUpdater.class, AppUpdaterFactory.createUpdater("2021001", null).getClass());
    }

    @After
    public void tearDown() {
        RVProxy.set(RVMonitor.class, null);
        while (rules != null && rules.size() > ruleCount) {
            rules.remove(rules.size() - 1);
        }
    }
}
