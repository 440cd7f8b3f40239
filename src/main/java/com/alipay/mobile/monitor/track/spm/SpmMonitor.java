/*
 * A single enum constant holds the most recently started page weakly, so this holder never keeps
 * the page alive.
 */
package com.alipay.mobile.monitor.track.spm;

import java.lang.ref.WeakReference;

/** Keeps the page started last (weakly). */
public enum SpmMonitor {
    INTANCE;

    private WeakReference<Object> topPage;

    public void setmTopPage(Object page) {
        topPage = new WeakReference<>(page);
    }

    public Object getTopPage() {
        // Returns null before any page is set, or after the page has been garbage collected.
        return topPage == null ? null : topPage.get();
    }
}
