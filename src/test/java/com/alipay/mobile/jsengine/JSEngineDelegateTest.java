/*
 * Checks the JS engine's default host delegate. takeProcessLock hands out a lock object for a name
 * and returns null while that lock is held. Releasing any object other than the held one leaves
 * the lock held. Config reads go through whichever RVConfigService RVProxy holds at the moment of
 * the call.
 */
package com.alipay.mobile.jsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The JS engine's host delegate: a named process lock is held until released, settings come from the kernel's config. */
@RunWith(RobolectricTestRunner.class)
public class JSEngineDelegateTest {

    @Test
    public void processLockIsHeldUntilReleased() {
        DefaultJSEngineDelegate delegate = new DefaultJSEngineDelegate();
        Object first = delegate.takeProcessLock("v8_unzip");
        assertNotNull(first);
        assertNull(delegate.takeProcessLock("v8_unzip"));
        // A foreign object is not the held lock, so this release changes nothing and the next take
        // still returns null.
        delegate.releaseProcessLock("not a lock");
        assertNull(delegate.takeProcessLock("v8_unzip"));
        delegate.releaseProcessLock(first);
        Object again = delegate.takeProcessLock("v8_unzip");
        assertNotNull(again);
        delegate.releaseProcessLock(again);
        assertNull(delegate.getWebViewCoreSoPath());

        RVConfigService previous = RVProxy.get(RVConfigService.class);
        // The dynamic proxy answers "yes" for the key ta_v8_enable and returns the caller's
        // default, its second argument, for any other key.
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVConfigService.class}, (p, m, a) -> "ta_v8_enable".equals(a[0]) ? "yes" : a[1]));
        try {
            assertEquals("yes", delegate.getConfig("ta_v8_enable", "no"));
            assertEquals("no", delegate.getConfig("other", "no"));
        } finally {
            // The kernel's previous config service is put back in finally, even when an assertion
            // fails, so later tests do not see this proxy.
            RVProxy.set(RVConfigService.class, previous);
        }
    }
}
