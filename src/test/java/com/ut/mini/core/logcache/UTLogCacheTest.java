/*
 * Tests the log cache helper and its reader under Robolectric. log writes a record whose content
 * is an EVENTID line and an ARGS line. getCacheLog_sqlite reads records back and sorts them into
 * drop, delay and upload lists by the routes set in UTMCEventStreamGroupBiz. The cache, the reader
 * and the route table are shared state, so clear runs after each test to empty the store and the
 * routes. The second test shows that selection is capped by a total upload size.
 */
package com.ut.mini.core.logcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ut.mini.core.esg.UTMCEventStreamGroupBiz;
import com.ut.store.UTLogStoreMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** User tracking's log cache (part sdk-taobao): logs cached, then sorted into drop, delay and upload lists. */
@RunWith(RobolectricTestRunner.class)
public class UTLogCacheTest {
    /**
     * The reader wraps this same cache, so both see the records written by log.
     */
    private final UTMCLogCacheHelper cache = UTMCLogCacheHelper.initWithContext(RuntimeEnvironment.getApplication());
    private final UTMCGetCacheLogHelper reader = new UTMCGetCacheLogHelper(cache);

    @After
    public void clear() {
        cache.clearCacheLog_sqlite(UTLogStoreMgr.getInstance().get(1000));
        UTMCEventStreamGroupBiz.getInstance().clear();
    }

    private String log(String eventId, String arg) {
        // Returns what cacheLog_sqlite returns, which the test shows is s followed by the event
        // id, or an empty string when the id is empty.
        return cache.cacheLog_sqlite(eventId, "Page", "s" + eventId, "EVENTID=" + eventId + "\nARGS=" + arg);
    }

    @Test
    public void cachedLogsAreSortedIntoDropDelayAndUpload() {
        // A null context gives no helper.
        assertNull(UTMCLogCacheHelper.initWithContext(null));
        assertEquals("", log("", "x"));
        assertNull(reader.getCacheLog_sqlite(10, true, true, null)); // the empty id was not stored

        // 19999 gets both a drop route and a delay route, and the result below counts it only as
        // dropped. 2101 gets only a delay route.
        UTMCEventStreamGroupBiz.getInstance().putStream("19999", "drop");
        UTMCEventStreamGroupBiz.getInstance().putStream("19999", "delay");
        UTMCEventStreamGroupBiz.getInstance().putStream("2101", "delay");
        assertEquals("s2001", log("2001", "a"));
        log("19999", "b");
        log("2101", "c");
        log("1010", "d");

        UTMCGetCacheLogHelper.GetCacheLogResult result =
                reader.getCacheLog_sqlite(10, true, true, Arrays.asList("2001", "2101", "19999"));
        assertEquals(1, result.getDropKeyList().size()); // drop wins over delay
        assertEquals(1, result.getDelayKeyList().size());
        assertEquals(1, result.getCacheLogCount()); // 1010 is not routed
        assertEquals("EVENTID=2001\nARGS=a", result.getCacheLogItemList().get(0).getLogContent());
        assertTrue(result.isHas2001Event());
        assertEquals(2, result.getUTLogs().size()); // the dropped and the selected; not the delayed

        // Clearing the dropped 19999 and the selected 2001 leaves two records in the store: the
        // delayed 2101 and the unrouted 1010.
        cache.clearCacheLog_sqlite(result.getUTLogs());
        assertEquals(2, UTLogStoreMgr.getInstance().get(10).size());
    }

    @Test
    public void selectionStopsAtTheFirstLogThatWouldPassTheUploadSize() {
        // Each big log has 60 × 1024 = 61440 characters of ARGS. Only the first is selected, and
        // the small third log is left out even though it would fit, so selection stops at the
        // first log over the limit.
        String big = String.join("", Collections.nCopies(60 * 1024, "x"));
        log("1001", big);
        log("1002", big);
        log("1003", "small");
        UTMCGetCacheLogHelper.GetCacheLogResult result = reader.getCacheLog_sqlite(10, true, true, null);
        assertEquals(1, result.getCacheLogCount());
        // No 2001 event was selected, so the flag stays false.
        assertFalse(result.isHas2001Event());
    }
}
