/*
 * Keeps a list of wrappers for live activities and reacts to low-memory levels. Lifecycle
 * callbacks drive add and remove. Those two methods and both low-memory entry points post their
 * work to the Global handler, so list changes and dispatch follow post order. For each level,
 * activities that implement the matching listener interface are told first. HIGH, DANGEROUS and
 * CRITICAL then go out as broadcasts. CRITICAL also finishes one activity, chosen by the fetcher,
 * on the main looper and reports it through the optional callback.
 */
package com.ali.watchmem.core;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Handler;
import android.os.Looper;

import com.ali.watchmem.core.lowmem.IWatchmemActivityWrapperFetcher;
import com.ali.watchmem.data.WatchmemActivityWrapper;
import com.ali.watchmem.global.Global;
import com.ali.watchmem.logger.WatchmemLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WatchmemActivityManager implements INativeLowMemoryListener, IJavaLowMemoryListener, IWatchmemActivityManager {

    private static final String tag = "WatchmemActivityManager";
    /**
     * Synchronized because forceFinishTargetActivity reads the list from a main-looper task, which
     * need not run on the Global handler's thread.
     */
    private final List<WatchmemActivityWrapper> activityWrappers = Collections.synchronizedList(new LinkedList<WatchmemActivityWrapper>());
    /**
     * Single slot: registering a callback replaces the previous one, and null means no report is
     * sent after a forced finish.
     */
    private ForceFinishActivityCallback forceFinishCallback;
    /**
     * Chooses which activity to finish; when it is null, a default fetcher is created on first
     * use.
     */
    private IWatchmemActivityWrapperFetcher activityWrapperFetcher;

    private WatchmemActivityManager() {
    }

    public static WatchmemActivityManager instance() {
        return ActivityManagerHolder.instance;
    }

    @Override
    public void add(final Activity activity) {
        // Activities hosted inside a TabActivity are never tracked, so they are never notified and
        // never chosen for a forced finish.
        if (activity.getParent() instanceof TabActivity) {
            return;
        }
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                WatchmemActivityWrapper wrapper = new WatchmemActivityWrapper(activity);
                activityWrappers.add(wrapper);
                WatchmemLogger.i(tag, "add size:" + activityWrappers.size());
            }
        });
    }

    /**
     * Posted to the main looper so the fetcher and finish run on the UI thread whatever thread
     * called it.
     */
    private void forceFinishTargetActivity(final String fromWhere) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityWrapperFetcher == null) {
                    activityWrapperFetcher =
                            new DefaultWatchmemActivityWrapperFetcher();
                }
                // If the fetcher returns null, nothing is finished or logged.
                WatchmemActivityWrapper activityWrapper = activityWrapperFetcher.getTargetActivityWrapper(activityWrappers);

                if (activityWrapper != null) {
                    Activity activity = activityWrapper.getActivity();
                    // An activity that is already finishing is not finished again and no callback
                    // fires, but it is still logged below.
                    if (!activity.isFinishing()) {
                        activity.finish();
                        if (forceFinishCallback != null) {
                            // Report format: the finished activity and the source ("java" or
                            // "native") on the first line, then a blank line, then one line per
                            // tracked wrapper. That list can still include the activity just
                            // finished, because its removal waits for its destroy callback.
                            StringBuilder builder = new StringBuilder(activity.toString()).append(fromWhere).append("\n");
                            for (WatchmemActivityWrapper wrapper: activityWrappers) {
                                if (wrapper != null) {
                                    Activity openedActivity = wrapper.getActivity();
                                    if (openedActivity != null) {
                                        builder.append("\n").append(openedActivity.toString());
                                    }
                                }
                            }
                            forceFinishCallback.callback(builder.toString());
                        }
                    }
                    WatchmemLogger.e(tag, activity.toString());
                }
            }
        });
    }

    /**
     * HIGH, DANGEROUS and CRITICAL are broadcast, and only CRITICAL also forces a finish, so
     * NORMAL does nothing here.
     */
    private void handleLowMemory(WatchmemLevel level, String from) {
        if (level == WatchmemLevel.HIGH ||
                level == WatchmemLevel.DANGEROUS
                || level == WatchmemLevel.CRITICAL) {
            LowMemorySender.sendLowMemoryEvent(from, level);
        }
        if (level == WatchmemLevel.CRITICAL) {
            forceFinishTargetActivity(from);
        }
    }

    @Override
    public void onJavaLowMemory(final WatchmemLevel level) {
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                // Activities that implement the listener are called before the broadcast and
                // before any forced finish.
                for (WatchmemActivityWrapper wrapper: activityWrappers) {
                    Activity activity = wrapper.getActivity();
                    if (activity instanceof IJavaLowMemoryListener) {
                        ((IJavaLowMemoryListener)activity).onJavaLowMemory(level);
                    }
                }
                handleLowMemory(level, "java");
            }
        });
    }

    @Override
    public void onNativeLowMemory(final WatchmemLevel level) {
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                for (WatchmemActivityWrapper wrapper: activityWrappers) {
                    Activity activity = wrapper.getActivity();
                    if (activity instanceof INativeLowMemoryListener) {
                        ((INativeLowMemoryListener)activity).onNativeLowMemory(level);
                    }
                }
                handleLowMemory(level, "native");
            }
        });
    }

    public void registerCallback(ForceFinishActivityCallback callback) {
        forceFinishCallback = callback;
    }

    @Override
    public void remove(final Activity activity) {
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                WatchmemActivityWrapper targetWrapper = null;
                for (WatchmemActivityWrapper wrapper: activityWrappers) {
                    // Matched by identity. Only the first matching wrapper is removed, and an
                    // untracked activity leaves the list unchanged.
                    if (wrapper.getActivity() == activity) {
                        targetWrapper = wrapper;
                        break;
                    }
                }
                if (targetWrapper != null) {
                    activityWrappers.remove(targetWrapper);
                }
                WatchmemLogger.i(tag, "remove size:" + activityWrappers.size());
            }
        });

    }

    /**
     * Returns this for chaining; passing null brings back the default fetcher on the next forced
     * finish.
     */
    public WatchmemActivityManager setWatchmemActivityWrapperFetcher(IWatchmemActivityWrapperFetcher activityWrapperFetcher) {
        this.activityWrapperFetcher = activityWrapperFetcher;
        return this;
    }

    /**
     * Receives the text report built in forceFinishTargetActivity, and is invoked on the main
     * looper.
     */
    public interface ForceFinishActivityCallback {
        void callback(String activities);
    }

    private static class ActivityManagerHolder {
        /**
         * Created once, when the holder class is first loaded by instance().
         */
        private static final WatchmemActivityManager instance = new WatchmemActivityManager();
    }
}
