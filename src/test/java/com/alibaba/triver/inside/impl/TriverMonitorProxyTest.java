/*
 * Drives TriverMonitorProxyImpl without a sender. On pageAppear it tags each page on the shared
 * tracker with a JSON utparam-cnt entry: "index" for the app's active page and "subpage" for any
 * other. customAdvance sends a hit only for event ids it knows and returns false for the rest. The
 * tracker outlives single tests, so hit counts are measured against a before-value.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the kit's monitor tracks a mini app's pages for page tracking and sends only the hits it knows. */
@RunWith(RobolectricTestRunner.class)
public class TriverMonitorProxyTest {
    /**
     * The app's active page; tests set it to pick which page counts as home.
     */
    private Page front;

    private final App app = new App() {
        @Override
        public String getAppId() {
            return "2021000001";
        }

        @Override
        public Page getActivePage() {
            return front;
        }
    };

    /**
     * Each call makes a distinct page of the same app.
     */
    private Page page() {
        return new Page() {
            @Override
            public Render getRender() {
                return null;
            }

            @Override
            public App getApp() {
                return app;
            }
        };
    }

    @Test
    public void aShownPageIsTrackedAsTheAppsHomeOrASubpage() {
        // A null sender is enough here, since these calls only use the tracker.
        TriverMonitorProxyImpl monitor = new TriverMonitorProxyImpl(null);
        Page home = page();
        Page sub = page();
        // home is active and so is tracked as "index"; sub is not and becomes "subpage".
        front = home;

        assertTrue(monitor.pageAppear(home));
        assertTrue(monitor.pageAppear(sub));

        // The utparam-cnt property is a JSON string carrying the object type and the app id.
        JSONObject homeCnt = JSONObject.parseObject(UTAnalytics.getInstance().getDefaultTracker().getPageProperties(home).get("utparam-cnt"));
        assertEquals("index", homeCnt.getString("miniapp_object_type"));
        assertEquals("2021000001", homeCnt.getString("miniapp_id"));
        JSONObject subCnt = JSONObject.parseObject(UTAnalytics.getInstance().getDefaultTracker().getPageProperties(sub).get("utparam-cnt"));
        assertEquals("subpage", subCnt.getString("miniapp_object_type"));
    }

    @Test
    public void onlyKnownCustomEventsAreSent() {
        TriverMonitorProxyImpl monitor = new TriverMonitorProxyImpl(null);
        // The tracker is shared across tests, so the count is taken relative to what was sent
        // before.
        int before = UTAnalytics.getInstance().getDefaultTracker().getSentHits().size();

        // Event id "1234" is not known: false, and no hit is sent.
        assertFalse(monitor.customAdvance("1234", "Page_MiniApp", "a", null, null, null));
        assertTrue(monitor.customAdvance("2101", "Page_MiniApp", "menu", null, null, null));

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        // Only the "2101" event added a hit.
        assertEquals(before + 1, hits.size());
    }
}
