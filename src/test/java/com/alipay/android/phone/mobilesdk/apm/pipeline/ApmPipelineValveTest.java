/*
 * Runs ApmPipelineValve once after seeding four config keys, then checks AliAspectCenter and the
 * "apm-configurations" preferences, including that later saveConfig calls reach those preferences
 * without running the valve again. It then moves the process to the foreground and back through
 * ProcessFgBgWatcher with one activity and polls AppMemoryMonitor for its report.
 */
package com.alipay.android.phone.mobilesdk.apm.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilesdk.apm.memory.appmem.AppMemoryMonitor;
import com.alipay.mobile.aspect.AliAspectCenter;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The APM's start-up valve: it keeps the aspect settings in the "apm-configurations" preferences (and
 * follows their changes), and starts the memory monitor, which measures the app while it is in the
 * foreground and lists it in its report once the app leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmPipelineValveTest {

    @Test
    public void valveStoresTheApmSettingsAndStartsTheMemoryMonitor() throws Exception {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // "false" here turns AliAspectCenter.useAspectProcessor off.
        config.saveConfig("use_aj_processor", "false");
        config.saveConfig("auth_monitor_max_num", "5");
        // Each field of this JSON object is stored as its own boolean preference.
        config.saveConfig("intercept_invalid_file_delete", "{\"switch\":true}");
        config.saveConfig("app_memory_monitor_config", "{\"enable\":true,\"checkInterval\":60000}");

        new ApmPipelineValve().run();

        SharedPreferences prefs = LauncherApplicationAgent.getInstance()
                .getSharedPreferences("apm-configurations", Context.MODE_PRIVATE);
        assertFalse(AliAspectCenter.useAspectProcessor);
        assertEquals(5, prefs.getInt("auth_monitor_max_num", 0));
        assertTrue(prefs.getBoolean("switch", false));
        // The default of true means this passes only if the valve wrote false for "intercept", a
        // field absent from the JSON.
        assertFalse(prefs.getBoolean("intercept", true));
        config.saveConfig("auth_monitor_max_num", "7");
        // The new value is read straight after saving, so the update reaches the preferences
        // synchronously.
        assertEquals(7, prefs.getInt("auth_monitor_max_num", 0));
        config.saveConfig("intercept_invalid_file_delete", "{\"intercept\":true}");
        // The second JSON sets only "intercept", which now reads true.
        assertTrue(prefs.getBoolean("intercept", false));

        ProcessFgBgWatcher watcher = ProcessFgBgWatcher.getInstance();
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        watcher.onActivityStarted(screen);
        // About 300 ms in the foreground; despite the 60000 ms checkInterval the report later
        // lists one item.
        Thread.sleep(300);
        watcher.onActivityStopped(screen);
        String report = null;
        // Polls at most 100 × 50 ms = 5 s for the report produced after the app leaves.
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(50);
            report = AppMemoryMonitor.getReportInfo();
        }
        assertNotNull(report);
        assertTrue(report, report.contains("itemCount=1"));
    }
}
