// Stand-in for the UT analytics page tracker: remembers the current page and the properties for the next one.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTPageHitHelper {
    private static UTPageHitHelper instance = new UTPageHitHelper();
    public String currentPageName;
    private Map<String, String> mNextPageProperties = new HashMap<>();

    public static UTPageHitHelper getInstance() {
        return instance;
    }

    public static void setInstance(UTPageHitHelper helper) {
        instance = helper;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public synchronized void pageAppear(Object aPageObject) {
        if (aPageObject != null) {
            currentPageName = aPageObject.getClass().getSimpleName();
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public synchronized void pageDisAppear(Object aPageObject) {
        pageDisAppear(aPageObject, UTAnalytics.getInstance().getDefaultTracker());
    }

    /**
     * This stub ignores both arguments and only drops next-page properties, where the SDK sends
     * the page view through the tracker.
     */
    public synchronized void pageDisAppear(Object aPageObject, UTTracker aTrackerInstance) {
        mNextPageProperties = new HashMap<>();
    }
}
