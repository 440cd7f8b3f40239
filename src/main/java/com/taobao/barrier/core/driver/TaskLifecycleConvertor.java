/*
 * Turns per-activity lifecycle callbacks into app-wide task events for a single delegate driver.
 * The first activity created or started fires a task create or start, and a count falling to zero
 * or below fires a task stop or destroy. The two counters are static and shared by the callback
 * object, setup, checkSticky and destroy. setup must run first: it assigns the delegate, seeds the
 * counters from the framework's current activity records read by reflection, registers the
 * callbacks, and then replays the application create plus any task create or start already in
 * effect. checkSticky replays those same states to drivers added later, and destroy unregisters
 * the callbacks and zeroes the counters.
 */
package com.taobao.barrier.core.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.taobao.barrier.core.BarrierManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * used to handle signal conversions from Life cycle events to task life cycle events. There will be problems for
 * Barriers registered in the middle of the life of the application, this class is made to handle this issue.
 */
final class TaskLifecycleConvertor {

    /**
     * Receives every task event. The callbacks read it without a null check, so setup assigns it
     * before registering them.
     */
    private static ITaskLifecycleDriver mdelegateDriver;
    /**
     * Activities created and not yet destroyed, and below it, activities started and not yet
     * stopped. Both can dip below zero when more stops or destroys arrive than were counted.
     */
    private static final AtomicInteger mCreationCount = new AtomicInteger(0);
    private static final AtomicInteger mStartCount = new AtomicInteger(0);

    private static final Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // A negative count is reset so the next creation counts as the first. Example:
                    // at -1 the count becomes 0, getAndIncrement returns 0 and the task create
                    // fires, leaving the count at 1.
                    if (mCreationCount.get() < 0) {
                        mCreationCount.set(0);
                    }
                    int pc = mCreationCount.getAndIncrement();
                    if (pc == 0) {
                        mdelegateDriver.onActivityTaskCreate();
                    }
                }

                @Override
                public final void onActivityStarted(Activity activity) {
                    if (mStartCount.get() < 0) {
                        mStartCount.set(0);
                    }
                    int pc = mStartCount.getAndIncrement();
                    if (pc == 0) {
                        mdelegateDriver.onActivityTaskStart();
                    }
                }

                @Override
                public final void onActivityResumed(Activity activity) {

                }

                @Override
                public final void onActivityPaused(Activity activity) {

                }

                @Override
                public final void onActivityStopped(Activity activity) {
                    // Fires for every stop that leaves the count at zero or less, so with a count
                    // already at zero it fires again and the count goes to -1.
                    int nc = mStartCount.decrementAndGet();
                    if (nc <= 0) {
                        mdelegateDriver.onActivityTaskStop();
                    }
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                    // Same rule as stops: any destroy that leaves the count at or below zero fires
                    // a task destroy.
                    int c = mCreationCount.decrementAndGet();
                    if (c <= 0) {
                        mdelegateDriver.onActivityTaskDestroy();
                    }
                }
            };

    /**
     * The delegate is kept; calling setup again replaces it and reseeds the counters.
     */
    static void destroy(Application application) {
        application.unregisterActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
        mCreationCount.set(0);
        mStartCount.set(0);
    }

    static void setup(Application app, ITaskLifecycleDriver delegateDriver) {
        mdelegateDriver = delegateDriver;
        // A single-pass loop so that break can skip seeding; a null result or a negative count
        // leaves both counters as they were.
        do {
            CounterCompensation compensation = new CounterCompensation();
            Counters c = compensation.compensateCounters();
            if (c == null || c.createCount < 0 || c.startCount < 0) {
                break;
            }
            Log.d(BarrierManager.TAG, String.format("compensate counters: created=%d, started=%d", c.createCount, c.startCount));
            mCreationCount.set(c.createCount);
            mStartCount.set(c.startCount);
        } while(false);
        app.registerActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
        // the application creation signal is always sticky
        mdelegateDriver.onApplicationCreate();
        // Replays states already in effect. Example: records for two activities, one of them
        // stopped, give Counters(2, 1), so both task create and task start fire here.
        if (mCreationCount.get() > 0) {
            mdelegateDriver.onActivityTaskCreate();
        }
        if (mStartCount.get() > 0) {
            mdelegateDriver.onActivityTaskStart();
        }
    }

    /**
     * Gives drivers that join after setup the create and start signals they missed. Nothing is
     * sent when the counters are zero, and stop or destroy are never replayed.
     */
    static void checkSticky(List<ITaskLifecycleDriver> driverList) {
        if (mCreationCount.get() > 0) {
            for (ITaskLifecycleDriver driver : driverList) {
                driver.onActivityTaskCreate();
            }
        }
        if (mStartCount.get() > 0) {
            for (ITaskLifecycleDriver driver : driverList) {
                driver.onActivityTaskStart();
            }
        }
    }

    /**
     * Seed values: the number of activity records, and how many of them are not stopped.
     */
    static final class Counters {
        int createCount;
        int startCount;

        public Counters(int c, int startCount) {
            this.createCount = c;
            this.startCount = startCount;
        }
    }

    /**
     * Reads ActivityThread's activity map by reflection. setup builds a new instance on each call,
     * so the lookup runs each time.
     */
    static final class CounterCompensation {
        private Object mActivityThreadActivities;

        public final Counters compensateCounters() {
            if (mActivityThreadActivities == null) {
                // From API 18 the current ActivityThread comes from a static field. On older
                // releases it comes from a ThreadLocal, which yields a value only on its own
                // thread, so a call from another thread gets null and no compensation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    do {
                        try {
                            Class atClass = Class.forName("android.app.ActivityThread");
                            Field f = atClass.getDeclaredField("sCurrentActivityThread");
                            f.setAccessible(true);
                            Object sat = f.get(null);
                            // With no current ActivityThread, break leaves the map null and the
                            // method returns null.
                            if (sat == null) {
                                break;
                            }
                            try {
                                f = atClass.getDeclaredField("mActivities");
                                f.setAccessible(true);
                                mActivityThreadActivities = f.get(sat);
                            } catch (IllegalAccessException e) {
                                Log.e(BarrierManager.TAG, "unable to access field ActivityThread.mActivities", e);
                            } catch (NoSuchFieldException e) {
                                Log.e(BarrierManager.TAG, "unable to locate field ActivityThread.mActivities", e);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.e(BarrierManager.TAG, "unable to locate class ActivityThread", e);
                        } catch (NoSuchFieldException e) {
                            Log.e(BarrierManager.TAG, "unable to locate field ActivityThread.sCurrentActivityThread", e);
                        } catch (IllegalAccessException e) {
                            Log.e(BarrierManager.TAG, "unable to access field ActivityThread.sCurrentActivityThread", e);
                        }
                    } while (false);
                } else {
                    do {
                        try {
                            Class atClass = Class.forName("android.app.ActivityThread");
                            Field tlf = atClass.getDeclaredField("sThreadLocal");
                            tlf.setAccessible(true);
                            Object sat = ((ThreadLocal)tlf.get(null)).get();
                            if (sat == null) {
                                break;
                            }
                            try {
                                Field f = atClass.getDeclaredField("mActivities");
                                f.setAccessible(true);
                                mActivityThreadActivities = f.get(sat);
                            } catch (IllegalAccessException e) {
                                Log.e(BarrierManager.TAG, "unable to access field ActivityThread.mActivities", e);
                            } catch (NoSuchFieldException e) {
                                Log.e(BarrierManager.TAG, "unable to locate field ActivityThread.mActivities", e);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.e(BarrierManager.TAG, "unable to locate class ActivityThread", e);
                        } catch (NoSuchFieldException e) {
                            Log.e(BarrierManager.TAG, "unable to locate field ActivityThread.sThreadLocal", e);
                        } catch (IllegalAccessException e) {
                            Log.e(BarrierManager.TAG, "unable to access field ActivityThread.sThreadLocal", e);
                        }
                    } while (false);
                }
            }
            if (mActivityThreadActivities != null) {
                Map<?, ?> activitiesMap = (Map<?, ?>) mActivityThreadActivities;
                // The map's size counts every activity record, whether or not it is stopped.
                int createdCount = activitiesMap.size();
                int startedCount = 0;
                for (Object acRecord : activitiesMap.values()) {
                    do {
                        try {
                            // Each record must expose an activity object and a boolean stopped
                            // field. A null activity or any reflection failure makes the whole
                            // method return null instead of a partial count.
                            Field actv = acRecord.getClass().getDeclaredField("activity");
                            actv.setAccessible(true);
                            Object aObj = actv.get(acRecord);
                            Field stopF = acRecord.getClass().getDeclaredField("stopped");
                            stopF.setAccessible(true);
                            boolean tStopped = (Boolean) stopF.get(acRecord);
                            Log.d(BarrierManager.TAG, String.format("  [*] %s: stopped=%s",
                                    aObj.getClass().getName(), tStopped));
                            if (!tStopped) {
                                startedCount++;
                            }
                        } catch (Throwable t) {
                            Log.e(BarrierManager.TAG, "failed to check 'stopped' of given ActivityClientRecord", t);
                            return null;
                        }
                    } while (false);
                }
                return new Counters(createdCount, startedCount);
            } else {
                Log.e(BarrierManager.TAG, "failed to obtain ActivityThread.mActivities, unable to compensate counters");
            }
            return null;
        }
    }
}
