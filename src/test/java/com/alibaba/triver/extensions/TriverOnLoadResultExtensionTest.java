/*
 * Tests the load-result extension by calling onLoadResult directly on a hand-built app node, with
 * the kernel monitor, the kit monitor and the tools proxy registered in RVProxy beforehand. Both
 * monitors are recording proxies that write every call into one shared list, so the asserts can
 * match calls by their text. The first test feeds a parcelled performance record through the scene
 * params and checks its strategy in a performance entry and in the flow log. It also checks the
 * render types written into the start params. The second test opens the tools and passes an empty
 * scene, and checks that the flow log still goes out.
 */
package com.alibaba.triver.extensions;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.resource.AppPrepareChecker;
import com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The load-result extension as the kernel calls it once an app has loaded: it reports the app's prepare figures. */
@RunWith(RobolectricTestRunner.class)
public class TriverOnLoadResultExtensionTest {
    /**
     * Holds one String per intercepted call, from both recorders, in call order; the asserts
     * compare against these texts.
     */
    private final List<Object> calls = new ArrayList<>();

    /**
     * Builds a dynamic proxy for an interface that records each call as its method name followed
     * by its arguments without the first, for example a call addData2Performance(x,
     * "appInfoStrategy", "syncLoad") is stored as "addData2Performance[appInfoStrategy,
     * syncLoad]".
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName() + Arrays.asList(a == null ? new Object[0] : a).subList(1, a == null ? 0 : a.length));
            // Boolean methods must return false rather than null, because the proxy unboxes the
            // result to a primitive and null would throw NullPointerException.
            return m.getReturnType() == boolean.class ? false : null;
        }));
    }

    @After
    public void unregister() {
        // Only the two monitors are cleared here; the tools proxy stays registered after each
        // test.
        RVProxy.set(RVMonitor.class, null);
        RVProxy.set(ITriverMonitorProxy.class, null);
    }

    @Test
    public void reportsHowTheAppsInfoWasLoadedAndMarksItsRenderTypes() {
        RVProxy.set(RVMonitor.class, recorder(RVMonitor.class));
        RVProxy.set(ITriverMonitorProxy.class, recorder(ITriverMonitorProxy.class));
        ITriverToolsProxy tools = new TriverToolsProxyImpl();
        // Tools are set closed so this run takes the path without tools.
        tools.setToolsOpen(false);
        RVProxy.set(ITriverToolsProxy.class, tools);
        AppPrepareChecker.AppPerformance performance = new AppPrepareChecker.AppPerformance();
        performance.mainInfoStrategy = "syncLoad";
        Bundle scene = new Bundle();
        scene.putParcelable("appInfoPerformance", performance);
        // The performance record travels in the scene bundle under "appInfoPerformance", which is
        // where the extension reads it.
        AppNode app = new AppNode("3000000021", new Bundle(), scene);

        new TriverOnLoadResultExtension().onLoadResult(app, new AppLoadResult());

        // The strategy shows up as a two-argument performance entry on one of the recorders.
        assertTrue(calls.contains("addData2Performance[appInfoStrategy, syncLoad]"));
        // The extension writes all three render types into the start params, separated by '|';
        // hasNativeCanvas is left unset.
        assertEquals("map|video|canvas", app.getStartParams().getString("inPageRenderType"));
        assertNull(app.getStartParams().getString("hasNativeCanvas"));
        // Finds the AppInfo flow log for this app id; its second argument is null and its third is
        // "AppInfo".
        Object desc = calls.stream().filter(c -> c.toString().startsWith("flowLog[null, AppInfo, 3000000021")).findFirst().orElse(null);
        // The record itself is the failure message, so a miss shows what was logged; the strategy
        // appears in it as a key=value entry.
        assertTrue(String.valueOf(desc), String.valueOf(desc).contains("appInfoStrategy=syncLoad"));
    }

    @Test
    public void withTheToolsOpenAnAppWithoutItsModelStillSendsItsFlowLog() {
        RVProxy.set(RVMonitor.class, recorder(RVMonitor.class));
        RVProxy.set(ITriverMonitorProxy.class, recorder(ITriverMonitorProxy.class));
        ITriverToolsProxy tools = new TriverToolsProxyImpl();
        tools.setToolsOpen(true);
        RVProxy.set(ITriverToolsProxy.class, tools);
        // The scene bundle is empty, so no performance record reaches the extension.
        AppNode app = new AppNode("3000000022", new Bundle(), new Bundle());

        try {
            new TriverOnLoadResultExtension().onLoadResult(app, new AppLoadResult());
        } finally {
            // The finally turns the tools off even if onLoadResult throws, because this instance
            // stays registered once the test ends.
            tools.setToolsOpen(false);
        }

        assertTrue(String.valueOf(calls), calls.stream().anyMatch(c -> c.toString().startsWith("flowLog[null, AppInfo, 3000000022")));
    }
}
