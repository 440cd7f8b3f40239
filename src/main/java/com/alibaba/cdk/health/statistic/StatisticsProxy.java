/*
 * Coordinates the power and traffic statistics singletons for one context. doStart and doStop act
 * only in the app's main process: they start each collector that is not running or stop each that
 * is, and record the result in mIsStart. In any other process they change nothing, and isStart
 * stays false. The foreground and background transition and sampling calls are forwarded to both
 * collectors, traffic first, without a process check.
 */
package com.alibaba.cdk.health.statistic;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.cdk.health.NetworkMonitor;
import com.alibaba.cdk.health.statistic.power.PowerStatistics;
import com.alibaba.cdk.health.statistic.traffic.TrafficStatistics;

import java.util.List;

public final class StatisticsProxy implements IStatistics {

    /**
     * Set only by doStart and doStop in the main process; it does not query the collectors.
     */
    private boolean mIsStart;
    private Context mContext;

    public StatisticsProxy(Context context) {
        mContext = context;
    }

    @Override
    public final boolean isStart() {
        return mIsStart;
    }

    @Override
    public final void doStart() {
        // The isStart checks keep an already running collector from being started twice.
        if (isMainProcess(mContext)) {
            PowerStatistics powerStatistics = PowerStatistics.getInstance(mContext);
            if (!powerStatistics.isStart()) {
                powerStatistics.doStart();
            }
            TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
            if (!trafficStatistics.isStart()) {
                trafficStatistics.doStart();
            }
            mIsStart = true;
        }
    }

    @Override
    public final void doStop() {
        if (isMainProcess(mContext)) {
            PowerStatistics powerStatistics = PowerStatistics.getInstance(mContext);
            if (powerStatistics.isStart()) {
                powerStatistics.doStop();
            }
            TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
            if (trafficStatistics.isStart()) {
                trafficStatistics.doStop();
            }
            mIsStart = false;
        }
    }

    /**
     * Forwarded regardless of process or mIsStart, so these calls run even when doStart did
     * nothing.
     */
    @Override
    public final void enterBGStatistics() {
        TrafficStatistics.getInstance(mContext).enterBGStatistics();
        PowerStatistics.getInstance(mContext).enterBGStatistics();
    }

    @Override
    public final void bgSampleStatistics() {
        TrafficStatistics.getInstance(mContext).bgSampleStatistics();
        PowerStatistics.getInstance(mContext).bgSampleStatistics();
    }

    @Override
    public final void enterFGStatistics() {
        TrafficStatistics.getInstance(mContext).enterFGStatistics();
        PowerStatistics.getInstance(mContext).enterFGStatistics();
    }

    @Override
    public final void fgSampleStatistics() {
        TrafficStatistics.getInstance(mContext).fgSampleStatistics();
        PowerStatistics.getInstance(mContext).fgSampleStatistics();
    }

    /**
     * Monitors are registered with the traffic collector; this proxy keeps none itself.
     */
    public final void addNetworkMonitor(String module, NetworkMonitor monitor) {
        TrafficStatistics.getInstance(mContext).addNetworkMonitor(module, monitor);
    }

    public final NetworkMonitor getNetworkMonitor(String module) {
        return TrafficStatistics.getInstance(mContext).getNetworkMonitor(module);
    }

    /**
     * Returns true when no ActivityManager or process list is available. Otherwise it returns true
     * only if the entry with this pid has a process name equal to the package name, e.g. a process
     * named "<package>:remote" gives false.
     */
    private static boolean isMainProcess(Context context) {
        Boolean isMainProcess = true;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager) {
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
            if (null != processInfos) {
                // no process entry for the current pid counts as not the main process
                isMainProcess = false;
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess.pid == pid) {
                        isMainProcess = packageName.equals(appProcess.processName);
                        break;
                    }
                }
            }
        }
        return isMainProcess;
    }
}
