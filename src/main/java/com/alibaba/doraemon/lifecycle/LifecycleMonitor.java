package com.alibaba.doraemon.lifecycle;

/**
 * Application Lifecycle Manager
 * 
 */
public interface LifecycleMonitor {

    /**
     * Key for looking up the monitor through RuntimeMode.getArtifact, as StatisticsTrigger does.
     */
    public final static String LIFECYCLE_ARTIFACT = "LIFECYCLE";

    /**
     * Register a listener for app state,eg.{@link APPStateListener#onEnterForeground()}
     * and {@link APPStateListener#onEnterBackground()};
     * @param appStateListener
     */
    public void registerAppStateListener(APPStateListener appStateListener);

    /**
     * Counterpart of registerAppStateListener. Pass the same instance that was registered.
     */
    public void unregisterAppStateListener(APPStateListener appStateListener);

    /**
     * Register a listener for mem state
     * @param memStateListener
     */
    public void registerMemStateListener(MemStateListener memStateListener);

    public void unregisterMemStateListener(MemStateListener memStateListener);

    /**
     * Register a listener for Activity lifecycle
     * @param l
     */
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks l);

    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks l);

}
