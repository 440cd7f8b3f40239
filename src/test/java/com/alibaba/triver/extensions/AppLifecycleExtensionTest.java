/*
 * Puts a real TriverCountDispatcher and a recording monitor into RVProxy, then walks a page
 * through AppLifecycleExtension: enter, dispatched count events, exit. The monitor stub keeps
 * shown pages in a list and performance data in a map. The test then checks that the page is shown
 * on enter and removed on exit, and that the counts arrive as strings under networkSum,
 * networkErrSum and mtopSum. Both proxies are cleared after each test.
 */
package com.alibaba.triver.extensions;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.inside.impl.TriverCountDispatcher;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Part sdk-alibaba: the kit's lifecycle extension counts a page's network and gateway calls, as the kit's count
 * dispatcher reports them, and hands the sums to the monitor when the page goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleExtensionTest {
    /**
     * Pages the monitor was told appeared and that have not yet disappeared.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Holds the last value for each performance name; a repeated name overwrites the earlier
     * value.
     */
    private final Map<String, String> performance = new HashMap<>();

    private final ITriverMonitorProxy monitor = new ITriverMonitorProxy() {
        @Override
        public boolean pageAppear(Object page) {
            return shown.add(page);
        }

        @Override
        public boolean pageDisappear(Object page) {
            return shown.remove(page);
        }

        @Override
        public void addData2Performance(App app, String name, String data) {
            performance.put(name, data);
        }

        // Stage timings are ignored; only addData2Performance is checked.
        @Override
        public void addStagePerformance(App app, String name) {
        }

        @Override
        public void addStagePerformance(App app, String name, long timestamp) {
        }
    };

    private final App app = new App() {
        @Override
        public String getAppId() {
            return "2021000001";
        }

        @Override
        public Page getActivePage() {
            return null;
        }
    };

    /**
     * The page gives a null activity, so the extension runs here without any screen.
     */
    private final Page page = new Page() {
        @Override
        public Render getRender() {
            return null;
        }

        @Override
        public App getApp() {
            return app;
        }

        @Override
        public PageContext getPageContext() {
            return new PageContext() {
                @Override
                public Activity getActivity() {
                    return null;
                }
            };
        }
    };

    @After
    public void tearDown() {
        // Both proxies are cleared so this instance's stubs are not left registered for later
        // tests.
        RVProxy.set(ITriverMonitorProxy.class, null);
        RVProxy.set(ITriverCountDispatcherProxy.class, null);
    }

    /**
     * Builds one network count event of the given subtype; each dispatch counts as a single
     * occurrence.
     */
    private static ITriverCountDispatcherProxy.CountEvent network(int subtype) {
        ITriverCountDispatcherProxy.SumCountEvent event = new ITriverCountDispatcherProxy.SumCountEvent();
        event.type = ITriverCountDispatcherProxy.CountEvent.NETWORK;
        event.subtype = subtype;
        return event;
    }

    @Test
    public void aPagesCallsAreSummedForTheMonitorWhenThePageGoes() {
        TriverCountDispatcher dispatcher = new TriverCountDispatcher();
        RVProxy.set(ITriverCountDispatcherProxy.class, dispatcher);
        RVProxy.set(ITriverMonitorProxy.class, monitor);
        AppLifecycleExtension extension = new AppLifecycleExtension();
        // The extension is initialized before any page enters.
        extension.onInitialized();

        extension.onPageEnter(page);
        assertEquals(1, shown.size());
        dispatcher.dispatch(network(ITriverCountDispatcherProxy.SumCountEvent.SUM));
        dispatcher.dispatch(network(ITriverCountDispatcherProxy.SumCountEvent.SUM));
        // Two SUM events and one ERR_SUM event go out, yet networkSum is expected to be 3: the
        // error is counted in the total as well, 2 + 1 = 3, and networkErrSum is 1.
        dispatcher.dispatch(network(ITriverCountDispatcherProxy.SumCountEvent.ERR_SUM));
        ITriverCountDispatcherProxy.DurationCountEvent mtop = new ITriverCountDispatcherProxy.DurationCountEvent();
        mtop.type = ITriverCountDispatcherProxy.CountEvent.MTOP;
        mtop.subtype = ITriverCountDispatcherProxy.DurationCountEvent.SUM;
        // The gateway call is a DurationCountEvent with subtype SUM, counted once as mtopSum.
        dispatcher.dispatch(mtop);

        extension.onPageExit(page);
        // Idling runs any work the exit posted to the main looper before the map is read.
        ShadowLooper.idleMainLooper();

        assertEquals(0, shown.size());
        assertEquals("3", performance.get("networkSum"));
        assertEquals("1", performance.get("networkErrSum"));
        assertEquals("1", performance.get("mtopSum"));
        // When the engine fails to start, the extension is expected to ask for the error to be
        // shown.
        assertSame(EngineInitFailedPoint.Action.SHOW_ERROR, extension.onEngineInitFailed());
    }
}
