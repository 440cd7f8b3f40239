/*
 * Checks the order in which LegacyPluginInvoker calls legacy plugin managers along a page-to-root
 * chain. node builds an H5CoreNode proxy that answers only getParent and getPluginManager. Each
 * plugin manager proxy appends "method node-name" to calls. It answers true for handleEvent and
 * false for everything else. So interception runs through every node, while handling stops at the
 * first manager that returns true.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Legacy plugins see an event from the root down when intercepting and from the page up when handling. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPluginInvokerTest {

    /**
     * Shared by every plugin manager in the test, so it records calls across nodes in one global
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    private H5CoreNode node(String name, H5CoreNode parent) {
        H5PluginManager plugins = (H5PluginManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5PluginManager.class}, (p, method, args) -> {
                    calls.add(method.getName() + " " + name);
                    // Returns the boolean from equals, so interceptEvent yields false (do not
                    // intercept) and handleEvent yields true (handled).
                    return method.getName().equals("handleEvent");
                });
        // The proxy implements both H5CoreNode and Node, so the page can be cast to Node for the
        // invoker. All other methods return null.
        return (H5CoreNode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5CoreNode.class, Node.class},
                (p, method, args) -> method.getName().equals("getParent") ? parent
                        : method.getName().equals("getPluginManager") ? plugins : null);
    }

    @Test
    public void interceptWalksFromTheRootAndHandlingStopsAtTheFirstTaker() {
        H5CoreNode page = node("page", node("root", null));
        LegacyPluginInvoker invoker = new LegacyPluginInvoker();
        List<H5CoreNode> targets = invoker.getTargetList((Node) page);
        H5Event event = invoker.mockEvent((Node) page, "toast", null);
        assertEquals("toast", event.getAction());

        // Neither manager intercepts, so both are called: root first, then page.
        assertFalse(invoker.interceptEvent(event, targets, null));
        assertTrue(invoker.handleEvent(event, targets, null));
        // There is no "handleEvent root", because page, visited first, returned true and the walk
        // stopped there.
        assertEquals(Arrays.asList("interceptEvent root", "interceptEvent page", "handleEvent page"), calls);
        // A null node gives a null target list, not an empty one.
        assertNull(invoker.getTargetList(null));
    }
}
