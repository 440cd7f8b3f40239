/*
 * Drives the SPM track integrator through page starts, clicks and ends, then reads the behaviour
 * logger's events back to check what was recorded. Each page is keyed by the object passed to
 * start and end. Ending a page returns its PageInfo and logs an event whose seed id is the SPM id,
 * whose param2 is the stay time in milliseconds and whose ext params hold the given params. The
 * next page to start takes the ended page and the last click made on it as its refer and source.
 */
package com.alipay.mobile.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.beehive.cityselect.home.HomePageTracker;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.spm.PageInfo;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SPM integrator: page starts and ends logged with their SPM id, stay time and refer, clicks and trace params carried to the next pages. */
@RunWith(RobolectricTestRunner.class)
public class SpmTrackIntegratorTest {
    private final SpmTrackIntegrator spm = SpmTrackIntegrator.getInstance();

    /**
     * Scans all logged events and keeps the last one with the page id, so the newest log of a page
     * wins; it returns null when none matches.
     */
    private static Behavor pageLog(String pageId) {
        Behavor found = null;
        for (Behavor b : LoggerFactory.getBehavorLogger().getEvents()) {
            if (pageId.equals(b.getPageId())) {
                found = b;
            }
        }
        return found;
    }

    @Test
    public void anEndedPageIsLoggedWithItsStayTimeAndReferredToWithTheClickMadeOnIt() throws Exception {
        Object home = new Object();
        Object detail = new Object();
        spm.logPageStartWithSpmId("a1.b1", home);
        // The 20 ms sleep between start and end is what lets the logged stay time in param2 be
        // checked as at least 20.
        Thread.sleep(20);
        spm.setLastClickViewSpm("a1.b1.c1.d1", home);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "20001");
        PageInfo ended = spm.logPageEndWithSpmId("a1.b1", home, "HOME", params);

        Behavor log = pageLog(ended.pageId);
        assertTrue(ended.pageId.startsWith("a1.b1__"));
        assertEquals("a1.b1", log.getSeedID());
        assertTrue(Long.parseLong(log.getParam2()) >= 20);
        assertEquals("20001", log.getExtParams().get("appId"));
        // Ending the same page a second time returns the same PageInfo, so a repeated end does not
        // make a second page record.
        assertSame(ended, spm.logPageEndWithSpmId("a1.b1", home, "HOME", params));

        spm.logPageStartWithSpmId("a1.b2", detail);
        PageInfo next = spm.getPageMonitorCurrentPageInfo();
        // The next page's refer is the ended page's id, and its click refer is the click SPM that
        // was set on home before home ended.
        assertEquals(ended.pageId, next.refer);
        assertEquals("a1.b1.c1.d1", next.referClickSpm);
        assertEquals("a1.b1", next.biz_page_src);
        assertEquals("a1.b1.c1.d1", next.biz_click_src);
        spm.logPageEndWithSpmId("a1.b2", detail, "DETAIL", null);
        // When b2 ends, its log carries the click made on the previous page as referSpm.
        assertEquals("a1.b1.c1.d1", pageLog(next.pageId).getExtParams().get("referSpm"));

        // The city home's tracker reaches the integrator through the tracker's front.
        Object cityHome = new Object();
        HomePageTracker.INSTANCE.logPageStart(cityHome);
        String cityPageId = spm.getPageMonitorCurrentPageInfo().pageId;
        HomePageTracker.INSTANCE.logPageEnd(cityHome);
        // The city home tracker's page is expected to log the seed id a14.b17107.
        assertEquals("a14.b17107", pageLog(cityPageId).getSeedID());
    }

    @Test
    public void tracePageParamsReachTheNextPagesWithinTheirStepAndABackKeepsTheSrc() {
        Object a = new Object();
        Object b = new Object();
        Object c = new Object();
        spm.logPageStartWithSpmId("a2.b1", a);
        spm.setPageParams("from=a", a, 2);
        spm.logPageEndWithSpmId("a2.b1", a, "A", null);
        spm.logPageStartWithSpmId("a2.b2", b);
        spm.logPageEndWithSpmId("a2.b2", b, "B", null);
        spm.logPageStartWithSpmId("a2.b3", c);
        PageInfo pageC = spm.logPageEndWithSpmId("a2.b3", c, "C", null);

        // A step below 3 counts as 3: B gets A's params one slot deep, C two.
        Map<String, String> cLog = pageLog(pageC.pageId).getExtParams();
        assertEquals("from=a", cLog.get("p-pre2"));
        assertNull(cLog.get("p-root"));

        // Starting a2.b2 again after a2.b3 is a return to B, so its PageInfo is flagged pageBack,
        // and its log carries pageBack "1".
        spm.logPageStartWithSpmId("a2.b2", b);
        PageInfo backToB = spm.logPageEndWithSpmId("a2.b2", b, "B", null);
        assertTrue(backToB.pageBack);
        assertEquals("1", pageLog(backToB.pageId).getExtParams().get("pageBack"));
        // On the return, biz_page_src stays a2.b1, the source B had on its first visit, and not
        // a2.b3, the page it came back from; isFirst is false because B was seen before.
        assertEquals("a2.b1", backToB.biz_page_src);
        assertFalse(backToB.isFirst);
    }
}
