// Stand-in for the behaviour tracker: the user pages it is told of by key (a new one refers to the page current
// before it), the biz clicks made on them, and its track config (every switch off, as with no config).
package com.alipay.mobile.monitor.track.tracker.usertrack;

import com.alipay.mobile.monitor.track.tracker.ClickInfo;
import com.alipay.mobile.monitor.track.tracker.PageInfo;
import com.alipay.mobile.monitor.track.tracker.TraceInfo;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.config.NullTrackConfig;
import com.alipay.mobile.monitor.track.tracker.config.TrackConfig;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;

import java.util.HashMap;
import java.util.Map;

public class BehaviorTracker {
    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    private final TrackConfig trackConfig = new NullTrackConfig();
    private final Map<String, UserPage> pages = new HashMap<>();
    private UserPage current;

    public static BehaviorTracker getInstance() {
        return INSTANCE;
    }

    public TrackConfig getTrackConfig() {
        return trackConfig;
    }

    public synchronized void pageStart(PageInfo page) {
        UserPage userPage = pages.get(page.getKey());
        if (userPage == null || !page.getSpm().equals(userPage.getSpm())) {
            UserPage refer = userPage == null ? current : userPage.getReferPage();
            userPage = new UserPage(page.getKey(), page.getSpm(), refer, new TraceInfo(BehaviorTrace.takeNextPageExtParams()));
            pages.put(page.getKey(), userPage);
        } else if (userPage != current) {
            userPage.setForward(false);
        }
        current = userPage;
    }

    /** The page's end is logged by its caller; the page is kept until it is destroyed. */
    public void pageEnd(PageInfo page) {
    }

    public synchronized void pageDestroy(PageInfo page) {
        UserPage removed = pages.remove(page.getKey());
        if (removed == current) {
            current = null;
        }
    }

    public synchronized void bizClick(String pageToken, ClickInfo click) {
        UserPage page = pageToken == null ? current : pages.get(pageToken);
        if (page != null) {
            page.setBizLastClick(click.getSpm());
        }
    }

    public synchronized UserPage getUserPage(String key) {
        return pages.get(key);
    }
}
