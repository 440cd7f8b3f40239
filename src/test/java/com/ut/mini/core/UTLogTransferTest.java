/*
 * Drives user-tracking log transfer under Robolectric. log builds a field map, transferLog hands
 * it on, and waitForStore polls the shared log store until the expected count appears. The store
 * is a process-wide singleton, so the test empties it first and then reads entries by position in
 * the order they were stored. A log is dropped while no app key is set. An aggregated log sent
 * while real-time debug is on reaches the aggregated-log plugin without ARGS.
 */
package com.ut.mini.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ut.mini.base.UTMCLogFields;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.plugin.imps.UTAggregatedLogPlugin;
import com.ut.store.UTLog;
import com.ut.store.UTLogStoreMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User tracking's log transfer (part sdk-taobao): logs go through the sender to the store, aggregated ones to plugins. */
@RunWith(RobolectricTestRunner.class)
public class UTLogTransferTest {
    private static Map<String, String> log(String eventId, boolean aggregated) {
        Map<String, String> log = new HashMap<>();
        log.put("EVENTID", eventId);
        log.put("PAGE", "Page_Home");
        log.put("ARGS", "a=1");
        if (aggregated) {
            // The aggregation marker is keyed by the enum's toString, with the value 1.
            log.put(UTMCLogFields.AGGREGATION_LOG.toString(), "1");
        }
        return log;
    }

    private static List<UTLog> waitForStore(int count) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, reading at most 100 entries. It returns the last
        // read even if the count was never reached, so the caller's size check reports the
        // shortfall.
        for (int i = 0; i < 200 && UTLogStoreMgr.getInstance().get(100).size() < count; i++) {
            Thread.sleep(10);
        }
        return UTLogStoreMgr.getInstance().get(100);
    }

    @Test
    public void logsWithAnAppKeyAreStoredAndAggregatedOnesGoToPluginsAndTheDebugStream() throws Exception {
        // Clears up to 1000 leftover entries so counts start from zero.
        UTLogStoreMgr.getInstance().delete(UTLogStoreMgr.getInstance().get(1000));
        UTMCLogTransferMain main = UTMCLogTransferMain.getInstance();

        UTMCStatConfig.getInstance().setAppkey(null);
        main.transferLog(log("1001", false)); // no app key: dropped
        UTMCStatConfig.getInstance().setAppkey("12345");
        main.transferLog(log("2001", false));
        List<UTLog> stored = waitForStore(1);
        assertEquals(1, stored.size());
        assertEquals("2001", stored.get(0).eventId);
        assertTrue(stored.get(0).getContent().contains("ARGS=a=1"));

        UTMCVariables.getInstance().setRealTimeDebugFlag();
        try {
            main.transferLog(log("19999", true));
            stored = waitForStore(2);
        } finally {
            // The reset sits in finally so the debug flag cannot leak into later tests if the wait
            // throws.
            UTMCVariables.getInstance().resetRealTimeDebugFlag();
        }
        assertEquals(2, stored.size());
        assertEquals("6699", stored.get(1).eventId); // only the debug copy is stored
        // The stored debug copy carries the original event id in its content as _event_id.
        assertTrue(stored.get(1).getContent().contains("_event_id=19999"));
        Map<String, String> aggregated = UTAggregatedLogPlugin.received.get(UTAggregatedLogPlugin.received.size() - 1);
        assertEquals("19999", aggregated.get("EVENTID"));
        assertFalse(aggregated.containsKey("ARGS"));
    }
}
