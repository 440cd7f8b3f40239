/*
 * Checks two device-ability proxies. The kit's proxy takes its alias from the registered env's
 * "appName" value, and the app's own proxy grades the device by total memory, which a Robolectric
 * shadow of ActivityManager supplies. Env proxies are cleared after each test.
 */
package com.alibaba.triver.inside.commonability;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.aliyun.tiny.impl.RVCommonAbilityProxyImpl;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.inside.impl.commonability.TRCommonAbilityProxyImpl;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app device abilities' host answers: the kit's (alias from the host's env) and the app's own (level from the device's memory). */
@RunWith(RobolectricTestRunner.class)
public class CommonAbilityProxyTest {

    @After
    public void forget() {
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(IEnvProxy.class, null);
    }

    /**
     * Swaps in a fresh env proxy that answers only "appName", with the given name, and null for
     * every other key.
     */
    private static void hostNamed(String name) {
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override
            public String getEnvValue(String key) {
                return "appName".equals(key) ? name : null;
            }

            @Override
            public String getAppGroup() {
                return "AliApp";
            }
        });
    }

    @Test
    public void kitAliasComesFromTheHostsName() {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        // One instance is used for both names, so the alias is read from the env on each call, not
        // fixed when the proxy is built.
        TRCommonAbilityProxyImpl kit = new TRCommonAbilityProxyImpl();

        hostNamed("AliyunApp");
        assertEquals("AliyunApp", kit.getAppAlias());
        // With no host name the alias is "", not null.
        hostNamed(null);
        assertEquals("", kit.getAppAlias());
    }

    @Test
    public void appsLevelFollowsTheDevicesMemory() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadow = shadowOf(am);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3L keeps the product in long: 3 × 1024³ = 3,221,225,472 bytes, which is more than
        // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow.
        info.totalMem = 3L * 1024 * 1024 * 1024;
        shadow.setMemoryInfo(info);
        RVCommonAbilityProxyImpl app = new RVCommonAbilityProxyImpl();
        // 3 GiB of total memory is graded "middle".
        assertEquals("middle", app.getDevicePerformance());

        // Zero total memory gives "unknown" rather than a level.
        info.totalMem = 0;
        shadow.setMemoryInfo(info);
        assertEquals("unknown", app.getDevicePerformance());
    }
}
