/*
 * Feeds MainLinkAdvice the signature text of the recorder's start and end calls together with link
 * and phase arguments, and reads back the "phase " lines it logs under "UeoFullLink". The config
 * enables full link and maps the "SC" entry to app 10000007; tearDown clears both keys.
 */
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The scan link's recorder calls become full-link phases: a click starts "startup", the camera's end closes it. */
@RunWith(RobolectricTestRunner.class)
public class MainLinkAdviceTest {
    /**
     * The advice is given these exact signature strings, return type and parameter types included.
     */
    private static final String START = "void com.alipay.mobile.performance.mainlink.MainLinkRecorder.startLinkRecordPhase(String, String)";
    private static final String END = "long com.alipay.mobile.performance.mainlink.MainLinkRecorder.endLinkRecordPhase(String, String)";

    @After
    public void tearDown() {
        TianyanLoggingStatus.putConfigValue("ig_closeFullLink", null);
        TianyanLoggingStatus.putConfigValue("ig_ueoFullLinkInfo", null);
    }

    private static List<String> phases() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UeoFullLink")) {
            if (item.msg.startsWith("phase ")) {
                // Strips the trailing ", N ms" so the assertions do not depend on measured time.
                out.add(item.msg.replaceAll(", [0-9]+ ms$", ""));
            }
        }
        return out;
    }

    @Test
    public void scanClickStartsTheStartupPhaseAndTheCameraEndsIt() {
        TianyanLoggingStatus.putConfigValue("ig_closeFullLink", "false");
        TianyanLoggingStatus.putConfigValue("ig_ueoFullLinkInfo", "{\"SC\":{\"app\":\"10000007\",\"10000007\":{}}}");
        MainLinkAdvice advice = new MainLinkAdvice();

        // A call for another link produces no phase.
        advice.onExecutionAfter(START, null, new Object[]{"LINK_OTHER", "PHASE_SCAN_CODE_IND_CLICK"});
        advice.onExecutionAfter(START, null, new Object[]{"LINK_SCAN_CODE_IND", "PHASE_SCAN_CODE_IND_CLICK"});
        // Ending the LAUNCH phase leaves startup open; only the CAMERA end finishes it, so two
        // phase lines are logged.
        advice.onExecutionAfter(END, null, new Object[]{"LINK_SCAN_CODE_IND", "PHASE_SCAN_CODE_IND_LAUNCH"});
        advice.onExecutionAfter(END, null, new Object[]{"LINK_SCAN_CODE_IND", "PHASE_SCAN_CODE_IND_CAMERA"});

        List<String> phases = phases();
        assertEquals(2, phases.size());
        assertEquals("phase startup started: SC", phases.get(0));
        assertTrue(phases.get(1), phases.get(1).startsWith("phase startup finished: SC"));
    }
}
