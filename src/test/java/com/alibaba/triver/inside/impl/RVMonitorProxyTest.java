/*
 * Sends one page error and one page event through the kernel monitor, which is registered over the
 * kit's monitor, with both monitors built on a sender that captures error reports. The error must
 * arrive as a single report whose commonDatas JSON carries the app id, the caller's url from ext,
 * and an empty version. The pageAppear behaviour must leave page properties on the shared tracker.
 */
package com.alibaba.triver.inside.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.monitor.ErrorReport;
import com.alibaba.triver.monitor.IPandESender;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part sdk-alibaba: the kernel's monitor hands a page's errors and page events to the kit's monitor. */
@RunWith(RobolectricTestRunner.class)
public class RVMonitorProxyTest {
    /**
     * Error reports collected by the sender, in arrival order.
     */
    private final List<ErrorReport> sent = new ArrayList<>();

    /**
     * The app and the page point at each other. The page field is assigned after this object, but
     * it is read only when getActivePage is called, by which time it is set.
     */
    private final App app = new App() {
        @Override
        public String getAppId() {
            return "2021000002";
        }

        @Override
        public Page getActivePage() {
            return page;
        }
    };

    private Page page = new Page() {
        @Override
        public Render getRender() {
            return null;
        }

        @Override
        public App getApp() {
            return app;
        }

        @Override
        public String getPageURI() {
            return "https://m.example.test/index.html";
        }
    };

    @Test
    public void aPagesErrorGoesOutWithItsAppAndAddressAndItsAppearanceIsTracked() {
        // Error reports are captured; performance data is dropped.
        IPandESender sender = new IPandESender() {
            public void sendErr(Context context, ErrorReport report) { sent.add(report); }
            public void sendPerf(String topicPath, String data) { }
        };
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        // Both monitors share the one sender, so a report from either lands in sent.
        RVProxy.set(ITriverMonitorProxy.class, new TriverMonitorProxyImpl(sender));
        RVProxy.set(RVMonitor.class, new RVMonitorProxyImpl(sender));
        Map<String, Object> ext = new HashMap<>();
        // The ext map's url is expected in the report in place of the page's own URI.
        ext.put("url", "kept");

        RVProxy.get(RVMonitor.class).error(page, "RV_PAGE_ABNORMAL", "-600001", "blank page", ext, null);

        assertEquals(1, sent.size());
        assertEquals("RV_PAGE_ABNORMAL", sent.get(0).errorType);
        // The common data is a JSON string inside the report's args, under "commonDatas".
        JSONObject common = JSONObject.parseObject(sent.get(0).args.get("commonDatas"));
        assertEquals("2021000002", common.getString("appId"));
        assertEquals("kept", common.getString("url"));
        // Version comes out as an empty string, not absent.
        assertEquals("", common.getString("version"));

        // A page-appear behaviour must lead to a utparam-cnt entry in the page's tracker
        // properties.
        RVProxy.get(RVMonitor.class).behavior(page, "pageAppear", null, null, null);
        assertTrue(UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page).containsKey("utparam-cnt"));
    }
}
