/*
 * Keeps, per Barrier, the period driver and the lifecycle driver found in its getDrivers() array,
 * and fans events out to them. drive() hands one TaskLifecycleDispatcher to DriverRegistry. Each
 * dispatcher callback updates AppStats, then calls every barrier lifecycle driver and every extra
 * driver, each inside its own try block. Period drivers are fired by one lazily built cord: either
 * a fixed-delay timer task, or a hook on View.dispatchTouchEvent that fires on ACTION_UP. The
 * driven flag gates the cord, since registering a period driver starts it only while driven, and
 * undrive() stops it and clears both maps.
 */
package com.taobao.barrier.core.driver;

import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.dexposed.XC_MethodHook;
import com.taobao.android.dexposed.XposedBridge;
import com.taobao.barrier.core.AppStats;
import com.taobao.barrier.core.Barrier;
import com.taobao.barrier.core.BarrierManager;
import com.taobao.barrier.core.IExtTaskLifecycleDriverMgr;
import com.taobao.barrier.env.DexposedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriversCordinator implements IExtTaskLifecycleDriverMgr {
    
    private static DriversCordinator instance = null;
    
    /**
     * One period driver per barrier, and put() replaces an earlier one for the same barrier. Both
     * cord kinds iterate this map on every trigger.
     */
    private final Map<Barrier, IPeriodDriver> periodDrivers = new ConcurrentHashMap<Barrier, IPeriodDriver>();
    /**
     * One lifecycle driver per barrier, iterated by every dispatcher callback. ConcurrentHashMap
     * lets registration change it while a callback is iterating, without a
     * ConcurrentModificationException.
     */
    private final Map<Barrier, ITaskLifecycleDriver> taskLifecycleDrivers = new ConcurrentHashMap<Barrier, ITaskLifecycleDriver>();
    
    /**
     * The only object drive() hands to DriverRegistry. It forwards each event to both driver
     * collections.
     */
    private final ITaskLifecycleDriver lifecycleDispatcher = new TaskLifecycleDispatcher();
    /**
     * Drivers added through registerExtraLifecycleDriver() and tied to no barrier. undrive() does
     * not clear them, so they survive an undrive/drive cycle. Copy-on-write iteration works on a
     * snapshot, so adding or removing a driver during a dispatch does not affect that dispatch.
     */
    private final List<ITaskLifecycleDriver> extraLifecycleDrivers = new CopyOnWriteArrayList<ITaskLifecycleDriver>();
    
    private PeriodDriverCordFactory periodDriverCordFactory = new PeriodDriverCordFactory();
    /**
     * Built on the first start and then reused, so the timer-or-touch choice the factory makes
     * stays fixed for the singleton's life, even after stop().
     */
    private PeriodDriverCordBase periodDriverCord;
    
    /**
     * Set by drive() and cleared by undrive(). registerDrivers() and unregisterDrivers() read it
     * to decide whether to start or stop the cord.
     */
    private volatile boolean driven = false;
    
    private DriversCordinator() {
    }
    
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static DriversCordinator getInstance() {
        if (instance == null) {
            instance = new DriversCordinator();
        }
        
        return instance;
    }
    
    private void initPeriodDriverCord() {
        if (periodDriverCord == null) {
            periodDriverCord = periodDriverCordFactory.create();
        }
    }
    
    private void startPeriodDrivers() {
        // With an empty map nothing happens, so no cord is built or started until some barrier
        // holds a period driver.
        if (periodDrivers.size() > 0) {
            initPeriodDriverCord();
            periodDriverCord.start();
        }
    }
    
    private void stopPeriodDrivers() {
        // If no cord was ever built, this does nothing.
        if (periodDriverCord != null) {
            periodDriverCord.stop();
        }
    }
    
    /**
     * 开始驱动：注册生命周期分发器并启动周期driver
     */
    public void drive(Application application) {
        // A second drive() does nothing until undrive(), so the dispatcher is not registered
        // twice. Period drivers registered before drive() start here.
        if (!driven) {
            driven = true;
            DriverRegistry.register(application, lifecycleDispatcher);
            startPeriodDrivers();
        }
    }
    
    /**
     * 取消驱动
     */
    public void undrive(Application application) {
        if (driven) {
            driven = false;
            DriverRegistry.unregister(application);
            stopPeriodDrivers();
            // Both maps are emptied after the cord stops, so barriers must call registerDrivers()
            // again after a later drive(). Extra drivers stay registered.
            periodDrivers.clear();
            taskLifecycleDrivers.clear();
        }
    }
    
    public boolean isRegistered(Barrier barrier) {
        return periodDrivers.containsKey(barrier) || taskLifecycleDrivers.containsKey(barrier);
    }
    
    /**
     * 注册barrier中的driver
     */
    public void registerDrivers(Barrier barrier, boolean skipDriverRegistry) {
        boolean hasPeriodDriver = false;
        // A barrier already present in either map is rejected with a warning, so a second call
        // does not duplicate its drivers.
        if (isRegistered(barrier)) {
            Log.w(BarrierManager.TAG, String.format("the drivers of %s have already been registered", barrier.getName()));
        } else {
            IBarrierDriver[] drivers = barrier.getDrivers();
            if (drivers != null && drivers.length > 0) {
                // The list is built only when the registry is not skipped. Every later use sits
                // behind the same skipDriverRegistry check, so the null is never read.
                List<ITaskLifecycleDriver> lifecycleDrivers = skipDriverRegistry ? null : new ArrayList<ITaskLifecycleDriver>();
                
                // A driver that implements both interfaces counts only as a period driver, because
                // the first instanceof wins. A driver of neither type is ignored.
                for (IBarrierDriver driver : drivers) {
                    if (driver instanceof IPeriodDriver) {
                        hasPeriodDriver = true;
                        periodDrivers.put(barrier, (IPeriodDriver) driver);
                    } else if (driver instanceof ITaskLifecycleDriver) {
                        ITaskLifecycleDriver lifecycleDriver = (ITaskLifecycleDriver) driver;
                        // Each lifecycle driver goes into the list for DriverRegistry, while the
                        // map keeps only the last one for this barrier.
                        taskLifecycleDrivers.put(barrier, lifecycleDriver);
                        if (!skipDriverRegistry) {
                            lifecycleDrivers.add(lifecycleDriver);
                        }
                    }
                }
                
                // When skipDriverRegistry is true, the lifecycle drivers still sit in the map and
                // so still get dispatcher callbacks. They are only not passed to DriverRegistry.
                if (!skipDriverRegistry && lifecycleDrivers.size() > 0) {
                    DriverRegistry.register(lifecycleDrivers);
                }
                
                // Before drive(), the driver is only stored. Example: register A and then call
                // drive(), and the cord starts once in drive(). Call drive() and then register B,
                // and startPeriodDrivers() runs again on the existing cord. For the touch cord
                // that second start does nothing.
                if (hasPeriodDriver && driven) {
                    startPeriodDrivers();
                }
            } else {
                Log.d(BarrierManager.TAG, String.format("%s doesn't have any driver to register", barrier.getName()));
            }
        }
    }
    
    /**
     * 反注册barrier中的driver
     * 反注册生命周期driver
     */
    public void unregisterDrivers(Barrier barrier) {
        boolean hasPeriodDriver = false;
        // For a barrier that was never registered, both checks fail and the cord is left running.
        if (taskLifecycleDrivers.containsKey(barrier)) {
            taskLifecycleDrivers.remove(barrier);
        }
        
        if (periodDrivers.containsKey(barrier)) {
            hasPeriodDriver = true;
            periodDrivers.remove(barrier);
        }
        
        // The cord stops only once no barrier holds a period driver. A later
        // registerDrivers() with a period driver while driven starts it again.
        if (hasPeriodDriver && driven && periodDrivers.isEmpty()) {
            stopPeriodDrivers();
        }
    }

    @Override
    public void registerExtraLifecycleDriver(ITaskLifecycleDriver lifecycleDriver) {
        // A null driver is ignored. The same driver added twice is called twice per event.
        if (lifecycleDriver != null) {
            extraLifecycleDrivers.add(lifecycleDriver);
        }
    }

    @Override
    public void unregisterExtraLifecycleDriver(ITaskLifecycleDriver lifecycleDriver) {
        if (lifecycleDriver != null) {
            // List.remove drops a single occurrence, so a driver added twice needs two calls to go
            // away.
            extraLifecycleDrivers.remove(lifecycleDriver);
        }
    }

    /**
     * Dispatch driver's method to drivers in barriers
     *
     * 所有加进来的Driver的回调都需要特殊处理，不能导致程序异常
     */
    class TaskLifecycleDispatcher implements ITaskLifecycleDriver {

        @Override
        public void onApplicationCreate() {
            Log.d(BarrierManager.TAG, "onApplicationCreate()");
            
            // Order for every event: AppStats first, outside any try block, then the barrier
            // drivers in map iteration order, then the extra drivers in insertion order. Each
            // driver call has its own try, so one throw does not skip the rest.
            AppStats.getInstance().onApplicationCreate();
            
            for (ITaskLifecycleDriver cord : taskLifecycleDrivers.values()) {
                try {
                    cord.onApplicationCreate();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "exception caught in TaskLifecycleDriverCord.onApplicationCreate()", e);
                }
            }

            // The size check only avoids creating an iterator, since an empty list would loop zero
            // times anyway.
            if (extraLifecycleDrivers.size() > 0) {
                for (ITaskLifecycleDriver cord : extraLifecycleDrivers) {
                    try {
                        cord.onApplicationCreate();
                    } catch (Throwable e) {
                        Log.e(BarrierManager.TAG, "exception caught in extra TaskLifecycleDriverCord.onApplicationCreate()", e);
                    }
                }
            }
        }
        
        @Override
        public void onActivityTaskCreate() {
            Log.d(BarrierManager.TAG, "onActivityTaskCreate()");
            
            // Same three stages and per-driver isolation as onApplicationCreate().
            AppStats.getInstance().onActivityTaskCreate();
            
            for (ITaskLifecycleDriver cord : taskLifecycleDrivers.values()) {
                try {
                    cord.onActivityTaskCreate();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "exception caught in TaskLifecycleDriverCord.onActivityTaskCreate()", e);
                }
            }

            if (extraLifecycleDrivers.size() > 0) {
                for (ITaskLifecycleDriver cord : extraLifecycleDrivers) {
                    try {
                        cord.onActivityTaskCreate();
                    } catch (Throwable e) {
                        Log.e(BarrierManager.TAG, "exception caught in extra TaskLifecycleDriverCord.onActivityTaskCreate()", e);
                    }
                }
            }
        }
        
        @Override
        public void onActivityTaskStart() {
            Log.d(BarrierManager.TAG, "onActivityTaskStart()");
            
            AppStats.getInstance().onActivityTaskStart();
            
            for (ITaskLifecycleDriver cord : taskLifecycleDrivers.values()) {
                try {
                    cord.onActivityTaskStart();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "exception caught in TaskLifecycleDriverCord.onActivityTaskStart()", e);
                }
            }

            if (extraLifecycleDrivers.size() > 0) {
                for (ITaskLifecycleDriver cord : extraLifecycleDrivers) {
                    try {
                        cord.onActivityTaskStart();
                    } catch (Throwable e) {
                        Log.e(BarrierManager.TAG, "exception caught in extra TaskLifecycleDriverCord.onActivityTaskStart()",
                                e);
                    }
                }
            }
        }
        
        @Override
        public void onActivityTaskStop() {
            Log.d(BarrierManager.TAG, "onActivityTaskStop()");
            
            // AppStats learns of the stop before any driver does, just as with the other
            // callbacks.
            AppStats.getInstance().onActivityTaskStop();
            
            for (ITaskLifecycleDriver cord : taskLifecycleDrivers.values()) {
                try {
                    cord.onActivityTaskStop();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "exception caught in TaskLifecycleDriverCord.onActivityTaskStop()", e);
                }
            }

            if (extraLifecycleDrivers.size() > 0) {
                for (ITaskLifecycleDriver cord : extraLifecycleDrivers) {
                    try {
                        cord.onActivityTaskStop();
                    } catch (Throwable e) {
                        Log.e(BarrierManager.TAG, "exception caught in extra TaskLifecycleDriverCord.onActivityTaskStop()", e);
                    }
                }
            }
        }
        
        @Override
        public void onActivityTaskDestroy() {
            Log.d(BarrierManager.TAG, "onActivityTaskDestroy()");
            
            // An exception from AppStats here leaves this method before any driver is called.
            AppStats.getInstance().onActivityTaskDestroy();
            
            for (ITaskLifecycleDriver cord : taskLifecycleDrivers.values()) {
                try {
                    cord.onActivityTaskDestroy();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "exception caught in TaskLifecycleDriverCord.onActivityTaskDestroy()", e);
                }
            }

            if (extraLifecycleDrivers.size() > 0) {
                for (ITaskLifecycleDriver cord : extraLifecycleDrivers) {
                    try {
                        cord.onActivityTaskDestroy();
                    } catch (Throwable e) {
                        Log.e(BarrierManager.TAG, "exception caught in extra TaskLifecycleDriverCord.onActivityTaskDestroy()",
                                e);
                    }
                }
            }
        }
        
    }

    class PeriodDriverCordFactory {
        
        /**
         * Timer period for a release build without touch-hook support: one issue() pass every 5000
         * ms.
         */
        private static final long RELEASE_PERIOD_MS = 5000L;
        /**
         * Non-release period: issue() runs on every registered period driver once per 1000 ms.
         */
        private static final long DEBUG_PERIOD_MS = 1000L;
        
        PeriodDriverCordBase create() {
            // Non-release builds always use the timer. Release builds use the touch hook only
            // where DexposedUtil reports support.
            if (!BarrierManager.isReleaseBarrier()) {
                return new SchedulePeriodDriverCord(DEBUG_PERIOD_MS);
            } else {
                return DexposedUtil.isDeviceSupport() ? new TouchPeriodDriverCord() : new SchedulePeriodDriverCord(RELEASE_PERIOD_MS);
            }
        }
        
    }
    
    /**
     * startPeriodDrivers() calls start() and stopPeriodDrivers() calls stop(). The same instance
     * may be started again after it stops.
     */
    interface PeriodDriverCordBase {
        
        void start();
        
        void stop();
        
    }
    
    class SchedulePeriodDriverCord implements PeriodDriverCordBase {
        
        /**
         * Passed as both timing arguments to scheduleAtFixedDelay, so 1000 gives 1000 and 1000.
         */
        private long periodMillis;
        
        /**
         * One Runnable per cord, so unschedule() receives the same object that was scheduled. Each
         * driver gets its own try, so one throw does not skip the others.
         */
        private final Runnable issueTask = new Runnable() {
            
            @Override
            public void run() {
                for (IPeriodDriver cord : periodDrivers.values()) {
                    try {
                        cord.issue();
                    } catch (Throwable t) {
                        Log.w(BarrierManager.TAG, "IPeriodDriver.issue() threw an Exception", t);
                    }
                }
            }
            
        };
        
        public SchedulePeriodDriverCord(long periodMillis) {
            this.periodMillis = periodMillis;
        }
        
        @Override
        public void start() {
            BarrierManager.scheduleAtFixedDelay(issueTask, periodMillis, periodMillis);
        }
        
        @Override
        public void stop() {
            BarrierManager.unschedule(issueTask);
        }
        
    }

    class TouchPeriodDriverCord implements PeriodDriverCordBase {
        
        /**
         * Non-null while the hook is installed. start() checks it, so repeated starts install only
         * one hook.
         */
        private XC_MethodHook.Unhook unhook;
        
        @Override
        public void start() {
            if (unhook == null) {
                try {
                    // Hooks View.dispatchTouchEvent(MotionEvent), so period drivers fire from user
                    // touches instead of a timer.
                    unhook = XposedBridge.findAndHookMethod(View.class, "dispatchTouchEvent", MotionEvent.class, new XC_MethodHook() {
                        
                        @Override
                        protected void afterHookedMethod(MethodHookParam param) {
                            // One try covers the whole loop, so a driver that throws ends this
                            // event's pass, and later drivers wait for the next ACTION_UP.
                            try {
                                MotionEvent event = (MotionEvent) param.args[0];
                                // Only ACTION_UP counts, so down and move events of a gesture do
                                // not fire the drivers.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    for (IPeriodDriver driver : periodDrivers.values()) {
                                        driver.issue();
                                    }
                                }
                            } catch (Throwable t) {
                                Log.w(BarrierManager.TAG, "unable to drive IPeriodDriver", t);
                            }
                        }
                        
                    });
                } catch (Throwable e) {
                    // If hooking fails, unhook stays null and no period driver fires, while the
                    // next start() tries to hook again.
                    Log.w(BarrierManager.TAG, "touch-based period driver can NOT work", e);
                }
            }
        }
        
        @Override
        public void stop() {
            if (unhook != null) {
                try {
                    unhook.unhook();
                } catch (Throwable e) {
                    Log.e(BarrierManager.TAG, "failed to stop DriversCordinator#PeriodDriverCord: unhook dispatchTouchEvent() failed");
                }
            }
            
            // Cleared even when unhook() threw, so a later start() installs a fresh hook.
            unhook = null;
        }
        
    }
    
}
