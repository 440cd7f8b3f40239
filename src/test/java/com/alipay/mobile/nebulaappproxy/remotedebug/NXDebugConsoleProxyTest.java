/*
 * Checks the container's debug console proxy as the kernel reaches it, through RVProxy. The proxy
 * is registered together with the environment and key-value storage implementations. It sizes the
 * console to three quarters of the activity's screen height, and it keeps the toggle button's
 * visibility for each app id.
 */
package com.alipay.mobile.nebulaappproxy.remotedebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.triver.inside.impl.SecurityStoreImpl;
import com.alibaba.triver.inside.impl.TriverEnvProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The container's debug console proxy, as the kernel asks it through RVProxy. */
@RunWith(RobolectricTestRunner.class)
public class NXDebugConsoleProxyTest {

    /**
     * All three registrations are reset afterwards so that RVProxy does not hand them to later
     * tests.
     */
    @After
    public void unregister() {
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(KVStorageProxy.class, null);
        RVProxy.set(RVDebugConsoleProxy.class, null);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void theConsoleTakesThreeQuartersOfTheHeightAndTheToggleStateIsKeptPerApp() {
        // The app registers these two with the kernel (its manifest).
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(KVStorageProxy.class, new SecurityStoreImpl());
        RVProxy.set(RVDebugConsoleProxy.class, new NXDebugConsoleProxyImpl());
        RVDebugConsoleProxy console = RVProxy.get(RVDebugConsoleProxy.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The qualifiers fix the screen at 800dp tall in mdpi, so heightPixels is 800 and the
        // expected console height is (int) (800 * 0.75) = 600.
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (height * 0.75), console.getDebugConsoleViewHeight(activity));
        // With no activity there is no screen to measure, and MATCH_PARENT is returned instead.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, console.getDebugConsoleViewHeight(null));

        console.setToggleButtonVisible("2021001", true);
        assertTrue(console.getToggleButtonVisible("2021001"));
        // An app id whose toggle state was never set reads as false.
        assertFalse(console.getToggleButtonVisible("2021002"));
    }
}
