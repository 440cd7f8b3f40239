/*
 * Starts TriverActivity from a Robolectric intent and checks what it does with and without a start
 * bundle. Fake monitors record flow and performance events in the flow list. On a normal start,
 * the app should be registered and logged, and a back key press should finish and log the exit.
 * Without a bundle, the screen should show a toast and close.
 */
package com.alibaba.triver;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.ipc.IpcAppNodeRegistry;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The mini-app container screen, started as the kernel starts it: with its start bundle in the intent. */
@RunWith(RobolectricTestRunner.class)
public class TriverActivityTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list. It holds flow
     * logs as "event:appId" and performance data as "name=data".
     */
    private final List<String> flow = new ArrayList<>();

    @Before
    public void registerProxies() {
        // What the container's manifest registers: the tools switch and the monitors it reports to.
        RVProxy.set(ITriverToolsProxy.class, new TriverToolsProxyImpl());
        RVProxy.set(RVMonitor.class, new RVMonitor() {
            @Override
            public void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
                flow.add(event + ":" + appId);
            }

            @Override
            public void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
            }

            @Override
            public void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext) {
            }

            @Override
            public void performance(String name, Map<String, Object> values) {
            }

            @Override
            public void error(com.alibaba.ariver.app.api.Page node, String code, String subCode, String msg, Map<String, Object> ext, Map<String, Object> track) {
            }
        });
        // Only addData2Performance is recorded; page and stage calls do nothing.
        RVProxy.set(ITriverMonitorProxy.class, new ITriverMonitorProxy() {
            @Override
            public boolean pageAppear(Object page) {
                return false;
            }

            @Override
            public boolean pageDisappear(Object page) {
                return false;
            }

            @Override
            public void addData2Performance(App app, String name, String data) {
                flow.add(name + "=" + data);
            }

            @Override
            public void addStagePerformance(App app, String name) {
            }

            @Override
            public void addStagePerformance(App app, String name, long timestamp) {
            }
        });
    }

    /**
     * Clears the two monitors, so their recording lists do not receive events from later tests.
     */
    @After
    public void unregister() {
        RVProxy.set(RVMonitor.class, null);
        RVProxy.set(ITriverMonitorProxy.class, null);
    }

    @Test
    public void startsTheAppOfItsBundleUnderItsLoadingViewAndBackClosesIt() {
        // The start bundle carries the app id and start params. The intent passes it under
        // "ariverStartBundle" along with a record id.
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = "3000000021";
        bundle.startParams = new Bundle();
        bundle.startParams.putString("_ariver_appid", "3000000021");
        bundle.startParams.putString("_name", "Demo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverActivity.class)
                .putExtra("record_id", "3000000021").putExtra("ariverStartBundle", bundle);

        // setup() runs the create, start and resume steps, so the app should already be started by
        // the assertions below.
        TriverActivity screen = Robolectric.buildActivity(TriverActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("3000000021", screen.getAppId());
        assertNotNull(screen.findViewById(com.alibaba.aliyun.R.id.triver_loading_container));
        assertNotNull(IpcAppNodeRegistry.getAppNode("3000000021"));
        assertTrue(flow.contains("START_APP_SUCCESS:3000000021"));
        assertTrue(flow.contains("appStartType=normal"));

        // A back key press should finish the screen and log APP_EXIT_SUCCESS for the app.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertTrue(flow.contains("APP_EXIT_SUCCESS:3000000021"));
    }

    @Test
    public void withoutAStartBundleItSaysSoAndCloses() {
        // With no start bundle, setup itself should finish the screen. It should show the expected
        // toast text and log no start success.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverActivity.class).putExtra("record_id", "3000000021");

        TriverActivity screen = Robolectric.buildActivity(TriverActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
        assertFalse(flow.contains("START_APP_SUCCESS:3000000021"));
    }
}
