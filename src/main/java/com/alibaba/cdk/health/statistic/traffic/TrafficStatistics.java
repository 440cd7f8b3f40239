/*
 * Collects per-module request traffic and drives the periodic total and tag statistics passes,
 * acting as the LogReporter through which those results are sent. Modules register a
 * NetworkMonitor; while started, each monitor gets a NetEventListenerWrapper that tags the request
 * thread and measures the UID's bytes between request start and end. doStart registers the
 * TagIfaceCenter receiver and schedules a pass; each request end pushes the next pass back to
 * 60000 later. Foreground and background events cancel any pending pass and run one at once.
 * Reports go out only from the main process.
 */
package com.alibaba.cdk.health.statistic.traffic;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.alibaba.android.utils.hardware.NetUtil;
import com.alibaba.cdk.health.NetworkMonitor;
import com.alibaba.cdk.health.record.LogAdapter;
import com.alibaba.cdk.health.record.LogReporter;
import com.alibaba.cdk.health.record.TLogTrace;
import com.alibaba.cdk.health.statistic.IStatistics;
import com.alibaba.cdk.health.statistic.TrafficPoint;
import com.alibaba.cdk.health.utils.UrlUtil;
import com.alibaba.cdk.mem.CCStringBuilder;
import com.alibaba.cdk.mem.CCStringBuilderHolder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TrafficStatistics implements
        LogReporter<StatsParser.TrafficIncInfo>, IStatistics {
    public static final String ARG_SEPARATOR = ",";
    /**
     * Separates the URL part of a trace tag from its tx and rx fields in onRequest.
     */
    public static final String TAG_SEPARATOR = ";";
    private Context            mContext;
    private Statistics         mStatistics;
    private boolean            mIsStart       = false;

    private HashMap<String, NetworkMonitor> mMonitors = new HashMap<String, NetworkMonitor>();
    /**
     * Listeners attached to monitors, keyed by module; entries exist only between doStart and
     * doStop, or for monitors added while started.
     */
    private HashMap<String, NetEventListenerWrapper> mNetEventListeners = new HashMap<>();

    private static TrafficStatistics sInstance;
    private boolean                  mIsForeground = false;
    /**
     * Decided once at construction; when false, reportUTLog and reportTraceLog drop every report.
     */
    private boolean                  mIsMainProcess = true;
    private RequestStatisticsListener mRequestStatisticsListener = null;

    private TrafficStatistics(Context context) {
        mContext = context.getApplicationContext();
        mStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        mIsMainProcess = isMainProcess(context);
        // Creating TagIfaceCenter here makes it keep the application context and this instance as
        // its reporter, since only its first getsInstance arguments count.
        TagIfaceCenter.getsInstance(mContext, this);
    }

    public static synchronized TrafficStatistics getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new TrafficStatistics(context);
        }

        return sInstance;
    }

    public synchronized void addNetworkMonitor(String module,
                                               NetworkMonitor monitor) {
        mMonitors.put(module, monitor);
        // When not yet started the monitor is only stored, and doStart attaches its listener
        // later.
        if (mIsStart) {
            NetEventListenerWrapper listenerWrapper = new NetEventListenerWrapper(
                    mContext, this, module);
            monitor.setNetworkListener(listenerWrapper);
            mNetEventListeners.put(module, listenerWrapper);
        }
    }

    public synchronized NetworkMonitor getNetworkMonitor(String module) {
        // Returns null for a module that was never added.
        return null != mMonitors ? mMonitors.get(module) : null;
    }

    @Override
    public void reportUTLog(String module, boolean isForeground,
                            boolean isWifi, long dataLen) {
        if (mIsMainProcess) {
            CCStringBuilder sb = CCStringBuilderHolder.getCCStringBuilder();
            // The event argument joins the two flags, for example "true,false" for foreground
            // traffic off Wi-Fi, and dataLen is committed as the count.
            sb.append(isForeground).append(",").append(isWifi);
            mStatistics.commitCountEvent(module, "Traffic", sb.toString(),
                    dataLen);
        }
    }

    @Override
    public void checkVIPWarn(int vipRule, StatsParser.TrafficIncInfo trafficIncInfo) {

    }

    @Override
    public void reportTraceLog(String module, boolean isForeground,
                               String netType, String hosts, long dataLen) {
        if (mIsMainProcess)
            TLogTrace.info(
                "TS",
                LogAdapter.getCategory("Traffic"),
                LogAdapter.toTrace(module, isForeground, netType, hosts, null,
                        Long.toString(dataLen), 1));
    }

    @Override
    public boolean isStart() {
        return mIsStart;
    }

    @Override
    public void doStart() {
        TLogTrace.error("TS", "doStart");
        // The receiver is registered first; in the new pattern this also clears stored records
        // before the first scheduled pass reads them.
        TagIfaceCenter.getsInstance(mContext, this).registerReceiver();

        Set<Map.Entry<String, NetworkMonitor>> set = mMonitors.entrySet();
        if (set.size() > 0) {
            Iterator<Map.Entry<String, NetworkMonitor>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, NetworkMonitor> entry = iter.next();
                String module = entry.getKey();
                NetworkMonitor monitor = entry.getValue();
                NetEventListenerWrapper netLiatener = new NetEventListenerWrapper(
                        mContext, this, module);
                monitor.setNetworkListener(netLiatener);
                mNetEventListeners.put(module, netLiatener);
            }
        }

        // The first pass is scheduled for shortly after start instead of running inline.
        StatisticsTrigger.getInstance().triggerAtFixedDelay(mStatRunnable, 100);

        mIsStart = true;
    }

    @Override
    public void doStop() {
        TLogTrace.error("TS", "doStop");
        // Unregistering first and cancelling the pending pass stop both sources of passes before
        // listeners are detached.
        TagIfaceCenter.getsInstance(mContext, this).unregisterReceiver();
        StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
        Set<Map.Entry<String, NetworkMonitor>> set = mMonitors.entrySet();
        if (set.size() > 0) {
            Iterator<Map.Entry<String, NetworkMonitor>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, NetworkMonitor> entry = iter.next();
                String module = entry.getKey();
                NetworkMonitor monitor = entry.getValue();
                NetEventListenerWrapper netLiatener = mNetEventListeners
                        .remove(module);
                monitor.removeNetworkListener(netLiatener);
            }
            // The map is cleared only when monitors exist; it is only filled for monitors, so it
            // is empty otherwise.
            mNetEventListeners.clear();
        }
        mIsStart = false;
    }

    @Override
    public void enterBGStatistics() {
        TLogTrace.info("TS", "enterBGStatistics");
        // The flag changes before the pass, so the pass and later requests are counted as
        // background traffic.
        mIsForeground = false;
        StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
        // Runs the pass synchronously on the caller's thread, after cancelling the scheduled one
        // so it does not run twice.
        mStatRunnable.run();
    }

    @Override
    public void bgSampleStatistics() {
        TLogTrace.info("TS", "bgSampleStatistics");
        StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
        mStatRunnable.run();
    }

    @Override
    public void enterFGStatistics() {
        TLogTrace.info("TS", "enterFGStatistics");
        mIsForeground = true;
        StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
        mStatRunnable.run();
    }

    @Override
    public void fgSampleStatistics() {
        TLogTrace.info("TS", "fgSampleStatistics");
        StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
        mStatRunnable.run();
    }

    /**
     * Delegates to TagIfaceCenter, whose doTrafficStatistics takes the lock shared with the
     * connectivity receiver.
     */
    private Runnable mStatRunnable = new Runnable() {
        @Override
        public void run() {
            TagIfaceCenter.getsInstance(mContext, TrafficStatistics.this).doTrafficStatistics();
        }
    };

    /**
     * One wrapper per module; it reads the outer instance's mIsForeground and mContext rather than
     * its own context field.
     */
    public final class NetEventListenerWrapper implements
            NetworkMonitor.NetEventListener {
        Context              context;
        String               module;
        final TrafficStatistics trafficStatistics;
        HashMap<String, TrafficPoint> mTrafficPointHashMap = new HashMap<String, TrafficPoint>();

        public NetEventListenerWrapper(Context context,
                                       TrafficStatistics trafficStatistics,
                                       String module) {
            this.context = context;
            this.module = module;
            this.trafficStatistics = trafficStatistics;
        }

        @Override
        public void onRequest(long tx, long rx, String url, String trafficTag) {
            // The sum is cast to int, so a sum beyond int range wraps and may fail the positive
            // check below.
            int traffic = (int) (tx + rx);
            if (!TextUtils.isEmpty(url) && traffic > 0) {
                // For tx=100 and rx=400 the tag reads "<url part>; tx=100;rx=400", where the URL
                // part is the simplified URL, or path#mime when a MIME type is found, and 500 is
                // reported.
                StringBuilder trafficTagBuilder = new StringBuilder();

                String mimeStr = UrlUtil.getMimeType(url);
                if (TextUtils.isEmpty(mimeStr)) {
                    trafficTagBuilder.append(UrlUtil.simplifyUrl(url));
                } else {
                    trafficTagBuilder.append(UrlUtil.getPath(url)).append("#")
                            .append(mimeStr);
                }
                trafficTagBuilder.append(TrafficStatistics.TAG_SEPARATOR)
                        .append(" tx=").append(tx)
                        .append(TrafficStatistics.TAG_SEPARATOR).append("rx=")
                        .append(rx);

                trafficStatistics.reportUTLog(this.module, mIsForeground,
                        NetUtil.isWifi(mContext), traffic);
                trafficStatistics.reportTraceLog(this.module, mIsForeground,
                        NetUtil.getNetInfo(mContext),
                        trafficTagBuilder.toString(), traffic);
            }
        }

        @TargetApi(14)
        @Override
        public void onRequestStart(String url, String trafficTag) {
            // Ensures the TagIfaceCenter constructor has filled the tag map, otherwise
            // getModuleTag would return -1.
            TagIfaceCenter.getsInstance(mContext, TrafficStatistics.this);
            int tag = TagIfaceCenter.getModuleTag(this.module);
            // The tag applies to the calling thread, so start and end are expected on the same
            // thread.
            TrafficStats.setThreadStatsTag(tag);
            TrafficPoint point = new TrafficPoint();
            point.tx = TrafficStats.getUidTxBytes(android.os.Process.myUid());
            point.rx = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            // Keyed by URL, so a second request to the same URL started before the first ends
            // replaces its snapshot.
            mTrafficPointHashMap.put(url, point);
        }

        @TargetApi(14)
        @Override
        public void onRequestEnd(String url, String trafficTag) {
            // The tag is cleared even when no start snapshot exists for this URL.
            TrafficStats.clearThreadStatsTag();
            TrafficPoint trafficPoint = mTrafficPointHashMap.remove(url);
            // A missing snapshot (end without start, or already consumed) reports nothing for this
            // request.
            if (null != trafficPoint) {
                // Byte counts are UID-wide, so the difference includes any other traffic of the
                // process during the request.
                long tx = (TrafficStats.getUidTxBytes(android.os.Process.myUid()) - trafficPoint.tx);
                long rx = (TrafficStats.getUidRxBytes(android.os.Process.myUid()) - trafficPoint.rx);
                onRequest(tx, rx, url, trafficTag);
            }

            StatisticsTrigger.getInstance().removeRunnabletrigger(mStatRunnable);
            // Every request end postpones the next statistics pass to 60000 after the latest
            // request.
            StatisticsTrigger.getInstance().triggerAtFixedDelay(mStatRunnable, 60000);
        }
    }

    /**
     * Compares the name of the process with this pid to the package name.
     */
    private static boolean isMainProcess(Context context) {
        int mPid = android.os.Process.myPid();
        ActivityManager mActivityManager = null;
        String mMainProcess = "";
        boolean ret = true;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager) {
            mMainProcess = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (null != appProcesses) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == mPid) {
                        // The first entry with a matching pid decides the result.
                        return mMainProcess.equals(appProcess.processName);
                    }
                }
                // The pid was not found in the running process list, so this is not treated as the
                // main process.
                ret = false;
            }
        }

        // Still true when the ActivityManager or its process list is null.
        return ret;
    }
}
