/*
 * Entry point for the library. init stores the application and its base context in Global and
 * registers the activity lifecycle tracker. The two setters pass hooks to the activity manager
 * singleton, and stop shuts the global switcher.
 */
package com.ali.watchmem;

import android.app.Application;

import com.ali.watchmem.core.WatchmemActivityManager;
import com.ali.watchmem.core.WatchmemLifeCycle;
import com.ali.watchmem.core.lowmem.IWatchmemActivityWrapperFetcher;
import com.ali.watchmem.global.Global;
import com.ali.watchmem.switcher.WatchmemTotalSwitcher;

/**
 * 初始化方法
 */
public class Watchmem {

    /**
     * Set on the first init call, so later calls return without registering a second lifecycle
     * callback.
     */
    public static boolean initialized;

    public static void init(Application application){
        if (!initialized) {
            initialized = true;
            Global.instance().setApplication(application).setContext(application.getBaseContext());
            // Only activities created after this registration are tracked, so init needs to run
            // before the first activity is created.
            application.registerActivityLifecycleCallbacks(new WatchmemLifeCycle());
        }
    }

    public static void registerCallback(WatchmemActivityManager.ForceFinishActivityCallback callback) {
        WatchmemActivityManager.instance().registerCallback(callback);
    }

    public static void setWatchmemActivityWrapperFetcher(IWatchmemActivityWrapperFetcher watchmemActivityWrapperFetcher) {
        WatchmemActivityManager.instance().setWatchmemActivityWrapperFetcher(watchmemActivityWrapperFetcher);
    }

    public static void stop() {
        WatchmemTotalSwitcher totalSwitcher = Global.instance().getSwitcher();
        totalSwitcher.setCloseForever(true);
        totalSwitcher.close();
    }
}
