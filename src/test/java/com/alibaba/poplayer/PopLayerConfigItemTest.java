/*
 * Sets the config item's public fields directly and reads them back through its getters. It covers
 * a start time written as a date, an end time written as epoch millis, an end time that is
 * neither, and the extra JSON read before and after it changes.
 */
package com.alibaba.poplayer;

import com.alibaba.poplayer.impl.DefaultPoplayerConfigItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** A pop-up's config item: its time window read as a date or as epoch millis, and its extras parsed once. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerConfigItemTest {

    @Test
    public void readsTheTimeWindowAndExtras() throws Exception {
        DefaultPoplayerConfigItem item = new DefaultPoplayerConfigItem();
        item.startTime = "2026-12-01 10:00:00";
        item.endTime = "1798761600000";
        // The expected value is parsed with the item's own dateFormat, so the check does not
        // depend on the host's time zone.
        assertEquals(DefaultPoplayerConfigItem.dateFormat.parse("2026-12-01 10:00:00").getTime(), item.getStartTimeStamp());
        // A string of digits is taken unchanged as epoch millis.
        assertEquals(1798761600000L, item.getEndTimeStamp());

        // Neither form parses, and the getter must let NumberFormatException reach its caller.
        item.endTime = "next week";
        try {
            item.getEndTimeStamp();
            fail("a time that is neither a date nor millis reaches the caller");
        } catch (NumberFormatException expected) {
        }

        item.extra = "{\"bizType\":\"promo\"}";
        JSONObject extra = item.getExtra();
        assertEquals("promo", extra.getString("bizType"));
        item.extra = "{\"bizType\":\"other\"}";
        // Changing extra after the first read has no effect: the same parsed object comes back.
        assertSame(extra, item.getExtra());
    }
}
