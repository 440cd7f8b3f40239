/*
 * Drives DiagnosisManagerImpl through page switches and key events and records, in the shared
 * EVENTS list, which callbacks the configured diagnosis module receives. manager() builds the
 * manager on a processor that resolves only the key "chain" to ChainModule and passes the gray
 * check only at 100, then installs one link "L1" over pages A and B with two triggers. Timeouts
 * are posted to the main looper, so the second test reaches them by advancing Robolectric's
 * main-looper clock. Each test clears EVENTS first because the list is static and outlives a test.
 */
package com.alipay.android.phone.fulllinktracker.internal.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.fulllinktracker.api.component.AbsFLDiagnosisModule;
import com.alipay.android.phone.fulllinktracker.api.component.IFLLog;
import com.alipay.android.phone.fulllinktracker.api.data.FLAdvancedOptions;
import com.alipay.android.phone.fulllinktracker.api.data.FLConfig;
import com.alipay.android.phone.fulllinktracker.api.data.FLDiagnosisInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The full-link chain diagnosis: a configured link's start key on its first page starts its module, the end key on
 * the next page ends it; a switch to another page cancels a running chain.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisManagerImplTest {
    /**
     * Static because the module is created from the class name handed out by
     * getDiagnosisClassByKey, so the test has no reference to the instance and can only observe it
     * through this list.
     */
    static final List<String> EVENTS = new ArrayList<>();

    public static class ChainModule extends AbsFLDiagnosisModule {
        @Override public void onStart(FLDiagnosisInfo info) { EVENTS.add("start " + info.pageId + " " + info.linkCode); }
        @Override public void onEnd(FLDiagnosisInfo info) { EVENTS.add("end " + info.pageId); }
        /**
         * Cancel may arrive without info, in which case the entry reads "cancel null".
         */
        @Override public void onCancel(FLDiagnosisInfo info) { EVENTS.add("cancel " + (info == null ? null : info.pageId)); }
        @Override public void onError(int code) { EVENTS.add("error " + code); }
    }

    private static DiagnosisManagerImpl manager() {
        FLAdvancedOptions options = new FLAdvancedOptions();
        options.useNormalDiagnosis = true;
        options.diagnosisProcessor = new FLAdvancedOptions.DiagnosisProcessor() {
            @Override public Map<String, String> getExceptionDiagnosisClassMap() { return null; }
            @Override public Map<String, String> getPerformanceDiagnosisClassMap() { return null; }
            // Only "chain" resolves to a class, matching env.name below; any other key answers
            // null and gets no module.
            @Override public String getDiagnosisClassByKey(String key) { return "chain".equals(key) ? ChainModule.class.getName() : null; }
            // The gray check passes only at 100 or above, and both triggers end in 100.
            @Override public boolean isHit(int grayPercent) { return grayPercent >= 100; }
        };
        IFLLog log = new IFLLog() {
            @Override public void d(String tag, String msg) { }
            @Override public void w(String tag, String msg) { }
            @Override public void e(String tag, String msg, Throwable t) { }
        };
        // The handler supplier binds to the main looper, so delayed work such as a chain timeout
        // runs only when the test idles that looper.
        DiagnosisManagerImpl manager = new DiagnosisManagerImpl(options, null, () -> new Handler(Looper.getMainLooper()), log);
        FLConfig.Env env = new FLConfig.Env();
        env.name = "chain";
        // As the first test shows, "tap" on page A (index 0) starts a chain and "shown" on page B
        // (index 1) ends it; the second trigger both starts and ends on page A.
        env.triggers = new String[]{"0.tap,1.shown,100", "0.open,0.done,100"};
        FLConfig.Link link = new FLConfig.Link();
        link.code = "L1";
        link.pages = new FLConfig.Page[]{new FLConfig.Page("A"), new FLConfig.Page("B")};
        link.envList = new FLConfig.Env[]{env};
        FLConfig config = new FLConfig();
        config.links = new FLConfig.Link[]{link};
        manager.updateConfig(config);
        return manager;
    }

    @Test
    public void configuredChainStartsAndEndsItsModuleAnotherPageCancelsIt() {
        EVENTS.clear();
        DiagnosisManagerImpl manager = manager();
        // First chain: start on A, end on B, giving "start A L1" then "end B".
        manager.dispatchPageSwitch("A", "l1");
        manager.dispatchKey("tap", "A", "l1");
        manager.dispatchPageSwitch("B", "l1");
        manager.dispatchKey("shown", "B", "l1");

        manager.dispatchPageSwitch("A", "l2");
        // A null third argument still starts the chain, and the following switch to C, a page
        // outside the link, cancels it as "cancel C".
        manager.dispatchKey("tap", "A", null);
        manager.dispatchPageSwitch("C", "l2");

        assertEquals(List.of("start A L1", "end B", "start A L1", "cancel C"), EVENTS);
    }

    @Test
    public void aChainStartedAgainTimesOutOnlyAfterItsOwnTimeout() {
        EVENTS.clear();
        DiagnosisManagerImpl manager = manager();
        manager.dispatchPageSwitch("A", "l1");
        manager.dispatchKey("open", "A", "l1");
        manager.dispatchKey("done", "A", "l1");
        // Worked timing: after 5 s the ended chain is restarted, and 6 s later (11 s after the
        // first start) no error has fired, so the timeout counts from the second start; 5 s more
        // (11 s after that start) yields "error 1", placing the timeout between 6 and 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        manager.dispatchKey("open", "A", "l1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("start A L1", "end A", "start A L1"), EVENTS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("error 1", EVENTS.get(3));
    }
}
