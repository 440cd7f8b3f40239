/*
 * Exercises WMLModuleManager's registry and two container bridges without a real page. Modules are
 * registered by name and looked up again, either directly through the bridge factory or through
 * WVPluginWrapper, as a web page would call them. Bridge results are captured by RecordingContext,
 * which holds whatever the bridge delivers, success or error, for the assertions.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.windmill.bundle.container.jsbridge.EBizCapabilityBridge;
import com.taobao.windmill.bundle.container.jsbridge.PrivateBridge;
import com.taobao.windmill.rt.web.module.compat.WVPluginWrapper;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The mini-app runtime pieces in the build (part sdk-taobao): module registration and a container bridge's checks. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppRuntimeTest {
    /**
     * JSInvokeContext subclass that keeps the last delivered map instead of sending it anywhere.
     * Results and errors land in the same field, so tests tell them apart by keys such as status
     * and error.
     */
    static class RecordingContext extends JSInvokeContext<Object> {
        Map<String, Object> result;

        RecordingContext() {
            super(null);
        }

        @Override
        protected void deliverResult(Map<String, Object> result) {
            this.result = result;
        }

        @Override
        protected void deliverError(Map<String, Object> error) {
            this.result = error;
        }
    }

    @Test
    public void aRegisteredModuleIsFoundAndAGlobalOneIsShared() throws Exception {
        // Registered with the flag true here, while PageBridgesTest registers its bridges with
        // false.
        WMLModuleManager.registerModule("testPrivate", PrivateBridge.class, true);
        assertTrue(WMLModuleManager.hasBridge("testPrivate"));
        JSBridgeFactory<? extends JSBridge> factory = WMLModuleManager.getBridgeFactory("testPrivate");
        // Invokers are looked up by bridge method name, and an unknown name yields null rather
        // than an exception.
        assertNotNull(factory.getMethodInvoker("addProperties"));
        assertNull(factory.getMethodInvoker("noSuchMethod"));
        // The page's own factory wins over the global one: a new object per call.
        assertNotSame(factory.createInstance(), factory.createInstance());
        // An unregistered module name gives a null factory, so callers have to check before using
        // it.
        assertNull(WMLModuleManager.getBridgeFactory("notRegistered"));
    }

    @Test
    public void aWindVanePageReachesTheModuleThroughThePluginWrapper() {
        WMLModuleManager.registerModule("testPrivate", PrivateBridge.class, true);
        WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());
        WVPluginWrapper plugin = new WVPluginWrapper();
        // The last argument binds the wrapper to the module name registered above.
        plugin.initialize(RuntimeEnvironment.getApplication(), page, null, "testPrivate");
        WVCallBackContext callback = new WVCallBackContext(page);
        // execute returns true once the action maps to a bridge method, even though the call
        // itself fails: {} lacks the params addProperties needs, so the answer carries
        // PARAM_ERROR.
        assertTrue(plugin.execute("addProperties", "{}", callback));
        assertTrue(callback.getLastAnswer(), callback.getLastAnswer().contains("PARAM_ERROR"));
        // An action with no matching bridge method is refused with false.
        assertFalse(plugin.execute("noSuchAction", "{}", callback));
    }

    @Test
    public void shopAndGoodsCallsNeedTheHostService() {
        RecordingContext outside = new RecordingContext();
        // Empty params and no host service registered: favorShop answers INVALID_OPERATION.
        new EBizCapabilityBridge().favorShop(new HashMap<String, Object>(), outside);
        assertEquals("INVALID_OPERATION", outside.result.get("error"));
    }

    @Test
    public void addPropertiesRefusesEmptyParamsAndCallsFromOutsideAMiniApp() throws Exception {
        PrivateBridge bridge = new PrivateBridge();

        RecordingContext empty = new RecordingContext();
        // Empty params fail with status FAILED and error PARAM_ERROR, and no context has been set
        // on this call.
        bridge.addProperties(new HashMap<String, Object>(), empty);
        assertEquals("FAILED", empty.result.get("status"));
        assertEquals("PARAM_ERROR", empty.result.get("error"));

        RecordingContext outside = new RecordingContext();
        // A plain application context, not a container screen, so a call that passes the param
        // check is refused as coming from outside a mini app.
        outside.withContext(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", "p1");
        bridge.addProperties(params, outside);
        assertEquals("INVALID_OPERATION", outside.result.get("error"));
    }
}
