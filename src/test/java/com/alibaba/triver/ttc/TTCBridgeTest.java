/*
 * Calls TTCBridge.navigateToTTC directly with an app node, an API context backed by a real
 * activity, and a page URL, then reads the started intent from the activity's shadow. The call
 * opens a page only when a PushTTCExtension is registered. With one that names TriverActivity, the
 * call succeeds and the intent carries the caller's app id and extra info. With none, it returns
 * FORBIDDEN_ERROR and starts nothing. Both registrations are cleared after each test.
 */
package com.alibaba.triver.ttc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.ttc.bridge.TTCBridge;
import com.alibaba.triver.ttc.point.PushTTCExtension;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** navigateToTTC as the bridge calls it: the host's container screen opens the page with the caller's app id. */
@RunWith(RobolectricTestRunner.class)
public class TTCBridgeTest {
    /**
     * A fresh activity per test serves as both context arguments and records the intents started
     * from it.
     */
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The node's id matches the ApiContext app id passed below.
     */
    private final AppNode app = new AppNode("3000000021", new Bundle(), null);

    @After
    public void unregister() {
        ExtensionPoint.register(PushTTCExtension.class, null);
        RVProxy.set(RVMonitor.class, null);
    }

    @Test
    public void opensTheHostsContainerAtThePageWithTheCallersAppId() {
        // A dynamic proxy answers every RVMonitor method with null, so monitor calls do nothing.
        // This holds only while the methods it handles return objects or void, since null cannot
        // become a primitive.
        RVProxy.set(RVMonitor.class, (RVMonitor) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVMonitor.class}, (p, m, a) -> null));
        ExtensionPoint.register(PushTTCExtension.class, new PushTTCExtension() {
            @Override
            public Class<?> beforeCreateIntent() {
                // The class returned here becomes the component of the started intent.
                return TriverActivity.class;
            }

            @Override
            public Intent afterCreateIntent(Intent intent) {
                // Null is returned here, yet an intent is still started, as the assertions below
                // show.
                return null;
            }

            @Override
            public void onInitialized() {
            }

            @Override
            public void onFinalized() {
            }
        });

        // The fourth argument is left null. The last one carries the caller's info, which later
        // appears as ttcInfo in the extraParams bundle.
        BridgeResponse r = new TTCBridge().navigateToTTC(app, new ApiContext("3000000021", null, page, page), null,
                "https://m.example.com/ttc/index.html", "{\"k\":1}");

        assertSame(BridgeResponse.SUCCESS, r);
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(TriverActivity.class.getName(), started.getComponent().getClassName());
        // The caller's app id is added to the intent's data URI as the fromAppId query parameter.
        assertEquals("3000000021", started.getData().getQueryParameter("fromAppId"));
        assertEquals("{\"k\":1}", started.getBundleExtra("extraParams").getString("ttcInfo"));
    }

    @Test
    public void withNoContainerRegisteredTheCallIsRefused() {
        RVProxy.set(RVMonitor.class, (RVMonitor) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVMonitor.class}, (p, m, a) -> null));

        // The same call, with no extension registered and no extra info.
        BridgeResponse r = new TTCBridge().navigateToTTC(app, new ApiContext("3000000021", null, page, page), null,
                "https://m.example.com/ttc/index.html", null);

        assertSame(BridgeResponse.FORBIDDEN_ERROR, r);
        // Nothing was started, so the refusal comes before any intent is sent.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
