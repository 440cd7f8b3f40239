// Stand-in for the location service's fix cache (its stored list is absent here): fixes kept in memory,
// newest first, each with the time it was added; nothing is written on save.
package com.alipay.mobilelbs.biz.cache;

import android.os.SystemClock;

import com.alipay.mobile.common.lbs.LBSLocation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocationListCache {
    private static final int MAX = 20;
    private final LinkedList<Object[]> entries = new LinkedList<>();

    public synchronized void addLocation(LBSLocation location) {
        entries.addFirst(new Object[] {location, SystemClock.elapsedRealtime()});
        while (entries.size() > MAX) {
            entries.removeLast();
        }
    }

    /** The fixes added within the last {@code intervalMs}, newest first; never null. */
    public synchronized List<LBSLocation> getLocationList(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        List<LBSLocation> result = new ArrayList<>();
        for (Object[] e : entries) {
            if (now - (Long) e[1] <= intervalMs) {
                result.add((LBSLocation) e[0]);
            }
        }
        return result;
    }

    public synchronized LBSLocation getLastLocation() {
        return entries.isEmpty() ? null : (LBSLocation) entries.getFirst()[0];
    }

    public void save() {
    }
}
