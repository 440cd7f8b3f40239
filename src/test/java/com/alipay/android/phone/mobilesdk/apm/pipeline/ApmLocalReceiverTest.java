/*
 * Sends the framework's foreground and leave-hint broadcasts to the app's own package so the
 * receiver declared in the manifest handles them under Robolectric, then reads
 * AnalysedRunnableManager's state and ClientMonitorAgent's switcher map. The config value
 * "perf_opt_analyse_runnable" takes the form "true|" followed by name:boolean pairs joined by "#".
 */
package com.alipay.android.phone.mobilesdk.apm.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.pipeline.analysis.AnalysedRunnableManager;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The APM's framework-broadcast receiver, as declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ApmLocalReceiverTest {

    private static void broadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Idles the main looper so the receiver has run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void foregroundStartsTheRunnableAnalysisAsConfiguredAndLeavingStopsIt() {
        TianyanLoggingStatus.putConfigValue("perf_opt_analyse_runnable", "true|scan:false#draw:true");
        broadcast("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND");
        assertTrue(AnalysedRunnableManager.isWorking());
        assertEquals(Boolean.FALSE, ClientMonitorAgent.getAnalysedRunnableSwitcher().get("scan"));
        // "scan" takes its listed false, and a "default" entry appears set to true although the
        // value does not list one.
        assertEquals(Boolean.TRUE, ClientMonitorAgent.getAnalysedRunnableSwitcher().get("default"));

        broadcast("com.alipay.mobile.framework.USERLEAVEHINT");
        // The leave-hint broadcast stops the analysis.
        assertFalse(AnalysedRunnableManager.isWorking());

        // A switch that is not "true|..." turns the analysis off.
        TianyanLoggingStatus.putConfigValue("perf_opt_analyse_runnable", "off");
        broadcast("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND");
        assertFalse(AnalysedRunnableManager.isWorking());
        // Once turned off, the switcher map is gone rather than emptied.
        assertNull(ClientMonitorAgent.getAnalysedRunnableSwitcher());
    }
}
