/*
 * Checks ResourceConfigProxyImpl against a stubbed RVConfigService that answers h5_nbmngconfig
 * with a switch and a config object, keeping the change listener passed with it. After init, the
 * keys al and et read back as appPoolLimit and expireTime, and other keys under their own name.
 * Values are stored, so a fresh instance sees them, and enableNewConfig turns on. A later push
 * with switch no turns it off and leaves appPoolLimit at 5 rather than 9.
 */
package com.alipay.mobile.nebulax.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alipay.mobile.nebulax.resource.biz.config.ResourceConfigProxyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/** The resource layer's settings: the h5_nbmngconfig switch turns client values on, short keys are expanded, values are kept. */
@RunWith(RobolectricTestRunner.class)
public class ResourceConfigTest {

    /**
     * Polls up to 100 times, 20 ms apart, and returns quietly on timeout; the assertions after it
     * do the failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void pushedSettingsAreExpandedAndKept() throws Exception {
        // One-slot array so the proxy lambda can hand the listener out to the test.
        RVConfigService.OnConfigChangeListener[] listener = new RVConfigService.OnConfigChangeListener[1];
        RVConfigService previous = RVProxy.get(RVConfigService.class);
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVConfigService.class}, (p, m, a) -> {
                    // Only the three-argument getConfig for h5_nbmngconfig answers; its third
                    // argument is the listener.
                    if (m.getName().equals("getConfig") && a.length == 3 && "h5_nbmngconfig".equals(a[0])) {
                        listener[0] = (RVConfigService.OnConfigChangeListener) a[2];
                        return "{\"switch\":\"YES\",\"config\":{\"al\":\"5\",\"et\":\"600\",\"custom\":\"x\"}}";
                    }
                    // A primitive boolean return can't be null through a proxy, so boolean methods
                    // get false.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        try {
            ResourceConfigProxyImpl config = new ResourceConfigProxyImpl();
            config.init();
            // The pushed batch lands on an IO thread, one key after another; with no default, a read caches nothing.
            await(() -> "5".equals(config.getConfig("appPoolLimit", null)) && "x".equals(config.getConfig("custom", null))
                    && "600".equals(config.getConfig("expireTime", null)));
            // The stored 5 wins over the default 3.
            assertEquals("5", config.getConfig("appPoolLimit", "3"));
            assertEquals("600", config.getConfig("expireTime", null));
            assertEquals("x", config.getConfig("custom", null));
            assertTrue(ResourceConfigProxyImpl.enableNewConfig());
            // Another instance reads what was stored.
            assertEquals("600", new ResourceConfigProxyImpl().getConfig("expireTime", null));

            // The test plays the config service pushing a change.
            listener[0].onChange("{\"switch\":\"no\",\"config\":{\"al\":\"9\"}}");
            await(() -> !ResourceConfigProxyImpl.enableNewConfig());
            assertFalse(ResourceConfigProxyImpl.enableNewConfig());
            // The stored value is unchanged: 5, not the pushed 9.
            assertEquals("5", config.getConfig("appPoolLimit", "3"));
        } finally {
            // Restores whatever proxy was registered before.
            RVProxy.set(RVConfigService.class, previous);
        }
    }
}
