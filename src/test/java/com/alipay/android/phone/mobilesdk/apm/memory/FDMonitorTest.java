/*
 * Checks FDMonitor's report throttling by counting what it logs under the "MonitorLogger" tag,
 * read back through ShadowLog. Its config is installed with HAMConfig and cleared in tearDown so
 * later tests see none.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.android.phone.mobilesdk.apm.memory.module.FDMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** The file-descriptor monitor reports once when the count passes its warning line, and again only after it has dropped below the recovery line. */
@RunWith(RobolectricTestRunner.class)
public class FDMonitorTest {

    @After
    public void tearDown() {
        HAMConfig.setModuleConfig("FDMonitor", null);
    }

    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("MonitorLogger");
    }

    @Test
    public void warnsOnceAboveTheLineUntilRecovered() {
        // Aligns the pid the monitor reads with the running JVM, whose descriptors the report then
        // names in fdNameList.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        FDMonitor.FDMonitorConfig config = new FDMonitor.FDMonitorConfig();
        config.enable = true;
        // Any process has at least one open descriptor, so the warning line of 1 is crossed at
        // once, while a recovery line of 0 is never reached.
        config.warnFDCount = 1;
        config.recoverFDCount = 0;
        HAMConfig.setModuleConfig("FDMonitor", config);
        FDMonitor monitor = FDMonitor.getInstance();
        assertTrue(monitor.isEnable());

        monitor.check(0, 1);
        assertEquals(1, reports().size());
        String report = reports().get(0).msg;
        assertTrue(report, report.startsWith("HAMemoryMonitor/FDMonitor/"));
        assertFalse(report, report.contains("/Not Specific "));
        assertTrue(report, report.contains("fdNameList=[\""));

        // Still above the line and not recovered, so no second report.
        monitor.check(0, 2);
        assertEquals(1, reports().size());

        // The config object is changed in place after registration; with the recovery line at
        // MAX_VALUE the count is below it, so the same check re-arms and reports again, giving 2
        // entries.
        config.recoverFDCount = Integer.MAX_VALUE;
        monitor.check(0, 3);
        assertEquals(2, reports().size());
    }
}
