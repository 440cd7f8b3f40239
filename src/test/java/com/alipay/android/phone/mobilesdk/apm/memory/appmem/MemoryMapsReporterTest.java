/*
 * Drives MemoryMapsReporter.mapsFileReport with the sample value read from config key
 * "memory_check_maps_sample" and observes its logs under "MonitorLogger" and "AppMemoryReporter".
 * With "-1" the finding is logged before the call returns; with "100000" it arrives on another
 * thread after both maps files were zipped, so the test polls for it. tearDown removes the key.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A top-memory finding is reported at once when it is not sampled, and after its maps files were zipped for upload when it is. */
@RunWith(RobolectricTestRunner.class)
public class MemoryMapsReporterTest {

    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    @After
    public void tearDown() {
        // Saving null clears the key so the default sample applies to other tests.
        config().saveConfig("memory_check_maps_sample", null);
    }

    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("MonitorLogger");
    }

    private static Map<String, String> summary() {
        Map<String, String> summary = new HashMap<>();
        summary.put("checkType", "singlecheck");
        // checkType and a behaviorinfo JSON string carrying an appId form the summary each call
        // passes.
        summary.put("behaviorinfo", "{\"appId\":\"20000001\"}");
        return summary;
    }

    @Test
    public void unsampledFindingIsReportedAtOnceSampledOneAfterItsFiles() throws Exception {
        MemoryMapsReporter reporter = new MemoryMapsReporter();
        // A null first argument produces no report at all.
        reporter.mapsFileReport(null, "last", summary());
        assertTrue(reports().isEmpty());

        config().saveConfig("memory_check_maps_sample", "-1");
        reporter.mapsFileReport("cur", "last", summary());
        assertEquals(1, reports().size());
        // The immediate report starts with the TOP_MEMORY type and code 1001.
        assertTrue(reports().get(0).msg.startsWith("APM_TOP_MEMORY_REPORT/TOP_MEMORY/1001 "));

        config().saveConfig("memory_check_maps_sample", "100000");
        reporter.mapsFileReport("cur maps", "last maps", summary());
        // Polls at most 100 × 50 ms = 5 s for the asynchronous second report.
        for (int i = 0; i < 100 && reports().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, reports().size());
        String report = reports().get(1).msg;
        // The report carries both id fields, each null here.
        assertTrue(report, report.contains("curMapsReportId=null"));
        assertTrue(report, report.contains("lastMapsReportId=null"));
        // both maps files were zipped, not uploaded off Wi-Fi, and removed
        long zipped = ShadowLog.getLogsForTag("AppMemoryReporter").stream()
                .filter(l -> l.msg.startsWith("getMapsZipFile is ")).count();
        assertEquals(2, zipped);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Memory"), "memorymaps");
        String[] left = dir.list();
        // dir.list() is null when the folder is gone, which also counts as zero files left.
        assertEquals(0, left == null ? 0 : left.length);
    }
}
