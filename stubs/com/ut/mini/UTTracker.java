// Stand-in for the UT analytics tracker: keeps global properties, page names and the hits sent, in memory.
package com.ut.mini;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<String, String> globalProperties = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Boolean> skipped = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<View, String> exposureTags = new WeakHashMap<>();

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized void removeGlobalProperty(String key) {
        globalProperties.remove(key);
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    /**
     * This stub only keeps the hit, merged over the global properties with hit fields winning on
     * equal keys, where the SDK queues it for upload.
     */
    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            Map<String, String> all = new HashMap<>(globalProperties);
            all.putAll(hit);
            sent.add(all);
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }

    /**
     * In this stub the mark is only stored and no method reads it, whereas the SDK leaves a
     * skipped page out of its page hits.
     */
    public synchronized void skipPage(Object page) {
        skipped.put(page, Boolean.TRUE);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        if (pageName != null) {
            pageNames.put(page, pageName);
        }
        UTPageHitHelper.getInstance().pageAppear(page);
    }

    public synchronized void pageAppearDonotSkip(Object page) {
        skipped.remove(page);
        UTPageHitHelper.getInstance().pageAppear(page);
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        if (pageName != null) {
            pageNames.put(page, pageName);
        }
        pageAppearDonotSkip(page);
    }

    public synchronized void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisAppear(page, this);
    }

    public synchronized void updatePageName(Object page, String pageName) {
        pageNames.put(page, pageName);
        UTPageHitHelper.getInstance().currentPageName = pageName;
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null && properties != null) {
            Map<String, String> all = pageProperties.get(page);
            if (all == null) {
                all = new HashMap<>();
                pageProperties.put(page, all);
            }
            all.putAll(properties);
        }
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> all = pageProperties.get(page);
        return all == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(all);
    }

    /** The page's address is not sent anywhere here. */
    public synchronized void updatePageUrl(Object page, android.net.Uri url) {
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }

    public synchronized void setExposureTag(View view, String block, String viewId, Map<String, String> properties) {
        if (view != null) {
            exposureTags.put(view, block == null ? viewId : block);
        }
    }

    /** The page's utparam, kept with its properties. */
    public synchronized void updatePageUtparam(Object page, String utparam) {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("utparam-cnt", utparam);
        updatePageProperties(page, p);
    }

    /** The next page's utparam, kept with the next page's properties. */
    public synchronized void updateNextPageUtparam(String utparam) {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("utparam-cnt", utparam);
        updateNextPageProperties(p);
    }
}
