/*
 * Checks the extension registered for NativeCallNotFoundPoint in NebulaExtensionList. fromTheList
 * scans the list for the first entry whose filter names that point, then builds the class by name
 * through its no-argument constructor. Each test passes the extension a NativeCallContext and
 * expects handleNotFound to return false. The contexts cover the name "internalAPI", the name
 * "getSystemInfo" and an empty name with no page.
 */
package com.alipay.mobile.nebulax.integration.base.legacy.plugin;

import static org.junit.Assert.assertFalse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.NativeCallNotFoundPoint;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaExtensionList;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fallback for JS-API calls no extension took, made from the container's extension list as the kernel makes it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBridgeExtensionTest {

    /**
     * Only the first matching entry is returned, so if several entries name the point, only that
     * one is tested.
     */
    private static NativeCallNotFoundPoint fromTheList() throws Exception {
        for (ExtensionMetaInfo info : NebulaExtensionList.extensionList) {
            if (info.filter.contains(NativeCallNotFoundPoint.class.getName())) {
                return (NativeCallNotFoundPoint) Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
            }
        }
        // Throwing here makes a missing registration fail the test at once, instead of failing
        // later with a null extension.
        throw new AssertionError("no extension for the not-found point");
    }

    @Test
    public void anInternalApiCallNeedsThePermissionPluginWhichIsAbsentHere() throws Exception {
        NativeCallNotFoundPoint extension = fromTheList();
        // Default methods run their interface bodies through invokeDefault. Every other method
        // returns null, so a Page method with a primitive return type would throw
        // NullPointerException if the extension called it.
        Page page = (Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Page.class},
                (p, m, a) -> m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a) : null);
        // One response helper, built with a null argument, serves both calls.
        BridgeResponseHelper helper = new BridgeResponseHelper(null);

        assertFalse(extension.handleNotFound(new NativeCallContext(page, "internalAPI", new JSONObject(), "1"), helper));
        // Any other name goes to the legacy H5 container, which is not here.
        assertFalse(extension.handleNotFound(new NativeCallContext(page, "getSystemInfo", new JSONObject(), "2"), helper));
    }

    @Test
    public void aCallWithoutNameIsNotHandled() throws Exception {
        // A null page, an empty name and null params: the extension must still return false rather
        // than throw.
        assertFalse(fromTheList().handleNotFound(new NativeCallContext(null, "", null, "3"), new BridgeResponseHelper(null)));
    }
}
