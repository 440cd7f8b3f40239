// Stand-in for the crash watch's record of recently shown screens (missing from the tree): the last ten names.
package com.alibaba.motu.watch.activityCallback;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ActivityNameManager {
    private static final ActivityNameManager INSTANCE = new ActivityNameManager();
    private static final int KEEP = 10;
    private final Deque<String> names = new ArrayDeque<>();

    public static ActivityNameManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivityName(String name) {
        if (name == null) return;
        names.addLast(name);
        while (names.size() > KEEP) names.removeFirst();
    }

    public synchronized String getLastActivity() {
        return names.peekLast();
    }
}
