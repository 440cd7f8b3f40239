/*
 * Builds the resource-intercept extension listed in NebulaExtensionList and checks that intercept
 * returns null for framework script URLs with Constant.DEBUG both off and on. The test sets no
 * developer host, so the "on" case covers debug without one.
 */
package com.alipay.mobile.nebulax.resource.extensions;

import static org.junit.Assert.assertNull;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.resource.api.content.OnlineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alipay.mobile.nebulax.integration.internal.Constant;
import com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaExtensionList;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The developer redirect of the mini-app framework's scripts, made from the container's extension list. */
@RunWith(RobolectricTestRunner.class)
public class ResourceInterceptExtensionTest {

    @After
    public void notDebug() {
        // DEBUG is a static flag, so it is restored after each test to keep one test's setting
        // from reaching others.
        Constant.DEBUG = false;
    }

    @SuppressWarnings("unchecked")
    private static ResourceInterceptPoint fromTheList() throws Exception {
        for (ExtensionMetaInfo info : NebulaExtensionList.extensionList) {
            if (info.filter.contains(ResourceInterceptPoint.class.getName())) {
                Object extension = Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
                ((NodeAware<App>) extension).setNode(new WeakReference<>(null));
                return (ResourceInterceptPoint) extension;
            }
        }
        throw new AssertionError("no extension for the resource intercept point");
    }

    @Test
    public void frameworkScriptsAreLeftAloneOutsideDebugAndWithoutADeveloperHost() throws Exception {
        ResourceInterceptPoint extension = fromTheList();
        assertNull(extension.intercept(new OnlineResource("https://appx/af-appx.min.js", null)));

        Constant.DEBUG = true;
        assertNull(extension.intercept(new OnlineResource("https://appx/af-appx.min.js", null)));
        // A second framework script, under the cube host, is left alone in the same way.
        assertNull(extension.intercept(new OnlineResource("https://cube/jsfm.js", null)));
    }
}
