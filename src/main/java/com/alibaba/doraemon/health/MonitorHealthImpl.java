/*
 * Connects a StatisticsProxy to app foreground and background trigger events so that health
 * statistics can be started and stopped. It also exposes the per-module network monitors that the
 * proxy holds. init must run first: it stores the Application in a static field and builds the
 * proxy, plus a listener that forwards each of the four trigger events to the matching proxy
 * statistics method. Until an Application is stored, the other calls log an error and return
 * early. startHealthStatistics registers the listener with the StatisticsTrigger singleton and
 * starts the proxy if it is idle; stopHealthStatistics unregisters it and stops the proxy if it is
 * running.
 */
package com.alibaba.doraemon.health;

import android.app.Application;

import com.alibaba.android.utils.app.Logger;
import com.alibaba.cdk.health.HealthSettings;
import com.alibaba.cdk.health.HealthWarner;
import com.alibaba.cdk.health.NetworkMonitor;
import com.alibaba.cdk.health.base.MemoryDumper;
import com.alibaba.cdk.health.statistic.StatisticsProxy;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;

public final class MonitorHealthImpl implements MonitorHealth {
    
    /**
     * Static, so the first Application stored by any instance is reused by later init calls and is
     * what the guards in every instance check.
     */
    private static Application sApplication = null;
    
    private StatisticsProxy mStatisticsProxy;
    /**
     * Created once in init. The same object is added in startHealthStatistics and removed in
     * stopHealthStatistics, so removal matches by this reference.
     */
    private StatisticsTrigger.OnTriggerListener triggerListener;

    @Override
    public final void init(Application application) {
        // Only the first call on each instance has any effect. The Application from the very
        // first call is kept, even if a later call passes a different one.
        if (sApplication == null) {
            sApplication = application;
        }
        if (mStatisticsProxy == null) {

            // Built from the static Application, not the argument, so a later init call with a
            // different Application still uses the first one.
            mStatisticsProxy = new StatisticsProxy(sApplication);

            // Each of the four trigger callbacks maps one-to-one onto a proxy statistics method.
            triggerListener = new StatisticsTrigger.OnTriggerListener() {

                @Override
                public final void onEnterBackground() {
                    mStatisticsProxy.enterBGStatistics();
                }

                @Override
                public final void onBackgroundSample() {
                    mStatisticsProxy.bgSampleStatistics();
                }

                @Override
                public final void onEnterForeground() {
                    mStatisticsProxy.enterFGStatistics();
                }

                @Override
                public final void onForegroundSample() {
                    mStatisticsProxy.fgSampleStatistics();
                }
            };

        }

    }

    @Override
    public final void addNetworkMonitor(String moduleName, NetworkMonitor monitor) {
        if (sApplication == null) {
            Logger.error("MonitorHealthImpl", "please init health first !!");
            return;
        }
        
        mStatisticsProxy.addNetworkMonitor(moduleName, monitor);

    }

    @Override
    public final NetworkMonitor getNetworkMonitor(String moduleName) {
        if (sApplication == null) {
            Logger.error("MonitorHealthImpl", "please init health first !!");
            return null;
        }
        
        return mStatisticsProxy.getNetworkMonitor(moduleName);
    }

    @Override
    public final void addMemoryDumper(MemoryDumper memoryDumper) {

    }

    @Override
    public final void addHealthWarner(HealthWarner warner) {

    }

    @Override
    public final void removeHealthWarner() {

    }

    @Override
    public final synchronized void startHealthStatistics() {
        if (sApplication == null) {
            Logger.error("MonitorHealthImpl", "please init health first !!");
            return;
        }
        
        // The listener is registered on every call, even when the proxy has already started.
        StatisticsTrigger.getInstance().addTriggerListener(triggerListener);

        // The isStart check keeps doStart from running on a proxy that is already running.
        if (!mStatisticsProxy.isStart()) {
            mStatisticsProxy.doStart();
        }
    }

    @Override
    public final synchronized void stopHealthStatistics() {
        if (sApplication == null) {
            Logger.error("MonitorHealthImpl", "please init health first !!");
            return;
        }
        
        StatisticsTrigger.getInstance().removeTriggerListener(triggerListener);

        // Stopping only an active proxy mirrors the start guard, so repeated stop calls do not
        // call doStop again.
        if (mStatisticsProxy.isStart()) {
            mStatisticsProxy.doStop();
        }
    }

    @Override
    public final void setHealthSettings(HealthSettings settings) {

    }
}
