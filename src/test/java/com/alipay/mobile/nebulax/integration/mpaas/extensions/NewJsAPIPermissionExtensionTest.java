/*
 * Builds the extension from NebulaExtensionList whose class name ends in
 * ".NewJsAPIPermissionExtension" and asks it whether a page may load an address. fromTheList first
 * registers three H5 providers through H5Utils.setProvider. The config provider returns the given
 * JSON for the key h5_newJsapiPermissionConfig. The RPC provider returns null for everything. The
 * permission provider reports that a URL has not expired and gives a fixed dynamic route. The
 * extension is then initialized, bound to a Page proxy whose getApp returns an App proxy, and
 * given an interruptor that records into interrupts. With canRpc true, an https address is
 * redirected to the route and the interruptor runs once. With canRpc false or absent, or for a
 * non-web scheme, the load passes with no interruption. unregister removes all three providers
 * after each test.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.scheduler.Interruptable;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5NewJSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5SimpleRpcProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS-API permission check before a page loads an address, made from the container's extension list. */
@RunWith(RobolectricTestRunner.class)
public class NewJsAPIPermissionExtensionTest {
    /**
     * Shared by every extension a test builds, so its size counts interruptions across all calls
     * in that test.
     */
    private final List<String> interrupts = new ArrayList<>();

    @After
    public void unregister() {
        H5Utils.setProvider(H5ConfigProvider.class.getName(), null);
        H5Utils.setProvider(H5SimpleRpcProvider.class.getName(), null);
        H5Utils.setProvider(H5NewJSApiPermissionProvider.class.getName(), null);
    }

    /**
     * The proxy is made in the interface's own class loader and cast back to the interface type.
     */
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    @SuppressWarnings("unchecked")
    private ShouldLoadUrlPoint fromTheList(String permissionConfig) throws Exception {
        // Any config provider method whose first argument is the config key returns
        // permissionConfig. Every other call returns null.
        H5Utils.setProvider(H5ConfigProvider.class.getName(), proxy(H5ConfigProvider.class,
                (p, m, a) -> "h5_newJsapiPermissionConfig".equals(a[0]) ? permissionConfig : null));
        H5Utils.setProvider(H5SimpleRpcProvider.class.getName(), proxy(H5SimpleRpcProvider.class, (p, m, a) -> null));
        // ifExpiredByUrl returns FALSE and getDynamicRouteByUrl returns the fixed route. All other
        // permission-provider methods return null.
        H5Utils.setProvider(H5NewJSApiPermissionProvider.class.getName(), proxy(H5NewJSApiPermissionProvider.class,
                (p, m, a) -> m.getName().equals("ifExpiredByUrl") ? Boolean.FALSE
                        : m.getName().equals("getDynamicRouteByUrl") ? "https://m.example.com/route" : null));
        // App and Page run their default methods and return null for every other method. Page's
        // getApp is the one exception and returns this App.
        App app = proxy(App.class, (p, m, a) -> m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a) : null);
        Page page = proxy(Page.class, (p, m, a) -> m.getName().equals("getApp") ? app
                : m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a) : null);
        for (ExtensionMetaInfo info : NebulaExtensionList.extensionList) {
            if (info.extensionClass.endsWith(".NewJsAPIPermissionExtension")) {
                // Each call builds a new instance, so a test that calls fromTheList several times
                // gets several separate extensions.
                Object extension = Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
                ((ShouldLoadUrlPoint) extension).onInitialized();
                ((NodeAware<Page>) extension).setNode(new WeakReference<>(page));
                ((Interruptable) extension).setInterruptor(() -> interrupts.add("interrupted"));
                // The extension is returned only after onInitialized, setNode and setInterruptor
                // have run, in that order.
                return (ShouldLoadUrlPoint) extension;
            }
        }
        // Throwing makes a missing registration fail the test at once, instead of failing later
        // with a null extension.
        throw new AssertionError("no permission extension in the list");
    }

    @Test
    public void anAddressWithADynamicRouteIsRedirectedAndTheOtherExtensionsStopped() throws Exception {
        // The config enables the check with canRpc true and sets syncrpctimeout to 0.
        ShouldLoadUrlPoint.LoadResult result = fromTheList("{\"canRpc\":true,\"syncrpctimeout\":0}").shouldLoad(
                new JSONObject(), "https://m.example.com/page", ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING);
        assertEquals("redirect", result.action);
        assertEquals("https://m.example.com/route", result.url);
        // Exactly one interruption: the redirect also stops the other extensions at this point.
        assertEquals(1, interrupts.size());
    }

    @Test
    public void withTheCheckSwitchedOffOrForANonWebAddressTheLoadPasses() throws Exception {
        ShouldLoadUrlPoint off = fromTheList("{\"canRpc\":false,\"syncrpctimeout\":0}");
        assertEquals("pass", off.shouldLoad(new JSONObject(), "https://m.example.com/page",
                ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING).action);
        // A config that leaves out canRpc behaves like canRpc false.
        assertEquals("pass", fromTheList("{\"syncrpctimeout\":0}").shouldLoad(new JSONObject(), "https://m.example.com/page",
                ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING).action);
        ShouldLoadUrlPoint on = fromTheList("{\"canRpc\":true,\"syncrpctimeout\":0}");
        // The check is on here, yet an address with a custom scheme still passes.
        assertEquals("pass", on.shouldLoad(new JSONObject(), "myapp://platform/start",
                ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING).action);
        // Three extensions were built and asked in this test, and none called its interruptor.
        assertEquals(0, interrupts.size());
    }
}
