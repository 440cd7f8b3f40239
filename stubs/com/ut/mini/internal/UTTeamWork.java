// Stand-in for the UT analytics exposure tracker: remembers which activities track exposure and which view tags are ignored.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final Set<Activity> tracked = Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<View> ignoredViews = Collections.newSetFromMap(new WeakHashMap<>());

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public synchronized void startExpoTrack(Activity activity) {
        tracked.add(activity);
    }

    public synchronized void setIgnoreTagForExposureView(View view) {
        ignoredViews.add(view);
    }

    public synchronized void clearIgnoreTagForExposureView(View view) {
        ignoredViews.remove(view);
    }
}
