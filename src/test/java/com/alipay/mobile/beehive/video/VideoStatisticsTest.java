/*
 * Empties the tracker's event list, then reports a start of play for an rtc product and one play
 * for an event with no product type. It checks the two exposure events in order by their SPM
 * prefix and app id.
 */
package com.alipay.mobile.beehive.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A player's start and one-play reports: live and RTC plays expose the live SPM ids, others the on-demand ones, with the asking app. */
@RunWith(RobolectricTestRunner.class)
public class VideoStatisticsTest {

    @Test
    public void liveAndOnDemandPlaysExposeTheirSpmIds() {
        List<String> events = SpmTracker.getEvents();
        // The event list is static and outlives a single test, so it is emptied first for the
        // count of 2 to hold.
        events.clear();
        VideoReportEvent live = new VideoReportEvent();
        live.productType = "rtc";
        live.sourceAppId = "2021001";
        live.statusCode = 3;
        // Reporting the start also fills in the event's monitor type.
        VideoStatistics.reportStartPlay(live);
        assertEquals("startPlay", live.monitorType);
        VideoReportEvent vod = new VideoReportEvent();
        vod.sourceAppId = "2021002";
        VideoStatistics.reportOnePlay(vod);

        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("expose:a2049.b19920.c50752.d104615:MediaOP:") && events.get(0).contains("appId=2021001"));
        assertTrue(events.get(1), events.get(1).startsWith("expose:a2049.b19920.c50753.d104618:MediaOP:") && events.get(1).contains("appId=2021002"));
    }
}
