/*
 * Measures the app's network traffic in total and for four tagged modules, and reports how much
 * each grew since the last pass through a LogReporter. A pass refreshes stats through StatsParser,
 * reports the total under Aliyun_Total, then reports each tagged module. It then reports as
 * Aliyun_Others whatever part of the total the tags do not account for. StatsParser's "2" methods,
 * which need the connected interface names in mActiveIfaces, are used only while the settings
 * select pattern 2 and no interface lookup has failed; otherwise the older methods run. Passes and
 * interface rebuilds both happen under mStatsLock, started from doTrafficStatistics or from the
 * connectivity receiver.
 */
package com.alibaba.cdk.health.statistic.traffic;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import com.alibaba.cdk.health.record.LogAdapter;
import com.alibaba.cdk.health.record.LogReporter;
import com.alibaba.cdk.health.record.TLogTrace;
import com.alibaba.cdk.health.statistic.SettingsProxy;
import com.alibaba.cdk.health.utils.SharePrefUtil;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TagIfaceCenter {
    private static TagIfaceCenter sInstance;

    /**
     * Matched to sTagStrings by index, so sTags[i] is the tag of module sTagStrings[i]; both
     * arrays must keep the same length and order.
     */
    private static final int[]    sTags        = { 0xa001, 0xA002, 0xA003, 0xA004 };
    private static final String[] sTagStrings  = { "RPC", "H5", "IMG", "FILE" };
    /**
     * Filled only by the constructor, so getModuleTag returns -1 for every module until the
     * singleton has been created.
     */
    private static final Map<String, Integer> sTagMap = new HashMap<>(4);

    private Context mContext;
    private LogReporter mLogReporter;
    /**
     * Interface names of the currently connected networks, rebuilt by updateIfacesLocked and
     * passed to the new-pattern increment check.
     */
    private Set<String> mActiveIfaces = new HashSet<>();
    /**
     * Serialises statistics passes and interface rebuilds between callers of doTrafficStatistics
     * and the broadcast receiver.
     */
    private final Object mStatsLock = new Object();

    /**
     * Set only at construction; the receiver runs a pass only when at least 60000 ms have passed
     * since this time.
     */
    private long mRecordTime;

    /**
     * Once set by a failed interface lookup, isNewPattern stays false and every later call takes
     * the older StatsParser path.
     */
    private boolean mCompatibleFailed = false;

    private boolean mReceiverRegistered = false;

    private TagIfaceCenter(Context context, LogReporter logReporter) {
        for (int i = 0; i < sTagStrings.length; ++i) {
            sTagMap.put(sTagStrings[i], sTags[i]);
        }

        mContext = context;
        mLogReporter = logReporter;
        mRecordTime = System.currentTimeMillis();
        StatsParser.init(mContext);
        // Builds the interface set before any broadcast arrives, so the first pass already has it,
        // or has already fallen back to the older pattern.
        updateIfacesLocked();
    }

    /**
     * Only the first call's context and reporter are kept; later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized TagIfaceCenter getsInstance(Context context, LogReporter reporter) {
        if (null == sInstance) {
            sInstance = new TagIfaceCenter(context, reporter);
        }

        return sInstance;
    }

    /**
     * For example "H5" maps to 0xA002, while an unknown module, or one whose tag is 0, yields -1.
     */
    public static int getModuleTag(String module) {
        Integer tag = sTagMap.get(module);
        if (null == tag || tag == 0){
            return -1;
        }
        return tag;
    }

    private boolean isNewPattern() {
        // The settings value is read on every call, so a changed pattern takes effect on the next
        // refresh or increment check.
        return !mCompatibleFailed && 2 == SettingsProxy.getInstance().getTrafficStatPattern();
    }

    public final void refreshNetworkStats() {
        if (isNewPattern()) {
            StatsParser.innerRefreshNetworkStats2();
        } else {
            StatsParser.innerRefreshNetworkStats1();
        }
    }

    private void doTrafficStatisticsLocked(Context context, LogReporter logReporter) {
        // When the StatsParser adapter did not succeed, the whole pass is skipped and nothing is
        // reported.
        if (!StatsParser.isAdapterSuccess()) {
            return;
        }
        try {
            TLogTrace.warn("TagIfaceCenter", LogAdapter.getCategory("Traffic"), "start");
            refreshNetworkStats();

            StatsParser.TrafficIncInfo totalIncInfo = statTotalTraffics(context, logReporter);
            StatsParser.TrafficIncInfo tagIncInfo = statTagTraffics(context, logReporter);

            // The Others share is total minus the summed tags per bucket; for example a foreground
            // Wi-Fi total of 5000 and tag sum of 3000 reports 2000, and a result of zero or less
            // is not reported.
            if (totalIncInfo.isInc() && logReporter != null) {
                long otherFGWifiInc = totalIncInfo.mFgWifiInc - tagIncInfo.mFgWifiInc;
                if (otherFGWifiInc > 0) {
                    logReporter.reportUTLog("Aliyun_Others", true, true, otherFGWifiInc);
                    TLogTrace.info("TagIfaceCenter", LogAdapter.toTrace("Aliyun_Others", true, "wifi", null, null, Double.toString(otherFGWifiInc), 1));
                }

                long otherFGOtherInc = totalIncInfo.mFgOtherInc - tagIncInfo.mFgOtherInc;
                if (otherFGOtherInc > 0) {
                    logReporter.reportUTLog("Aliyun_Others", true, false, otherFGOtherInc);
                    TLogTrace.info("TagIfaceCenter", LogAdapter.toTrace("Aliyun_Others", true, "other", null, null, Double.toString(otherFGOtherInc), 1));
                }

                long otherBGWifiInc = totalIncInfo.mBgWifiInc - tagIncInfo.mBgWifiInc;
                if (otherBGWifiInc > 0) {
                    logReporter.reportUTLog("Aliyun_Others", false, true, otherBGWifiInc);
                    TLogTrace.info("TagIfaceCenter", LogAdapter.toTrace("Aliyun_Others", false, "wifi", null, null, Double.toString(otherBGWifiInc), 1));
                }

                long otherBGOtherInc = totalIncInfo.mBgOtherInc - tagIncInfo.mBgOtherInc;
                if (otherBGOtherInc > 0) {
                    logReporter.reportUTLog("Aliyun_Others", false, false, otherBGOtherInc);
                    TLogTrace.info("TagIfaceCenter", LogAdapter.toTrace("Aliyun_Others", false, "other", null, null, Double.toString(otherBGOtherInc), 1));
                }
                // The tag snapshot is recorded only after a pass in which the total increased.
                StatsParser.recordTagSnapshot();
            }

            TLogTrace.warn("TagIfaceCenter", LogAdapter.getCategory("Traffic"), "end");
        } catch (Exception e) {
            TLogTrace.error("TagIfaceCenter", "[doTrafficStatisticsLocked]", e.getMessage());
        }
    }

    public final StatsParser.TrafficIncInfo statTotalTraffics(Context context, LogReporter logReporter) {
        // Tag 0 with the module name Aliyun_Total requests the increase for all of the app's
        // traffic rather than a single tag.
        StatsParser.TrafficIncInfo totalIncInfo = checkTrafficIncrement(context, "Aliyun_Total", 0);
        if (totalIncInfo.mFgWifiInc > 0) {
            logReporter.reportUTLog("Aliyun_Total", true, true, totalIncInfo.mFgWifiInc);
            logReporter.reportTraceLog("Aliyun_Total", true, "WIFI", null, totalIncInfo.mFgWifiInc);
        }

        if (totalIncInfo.mFgOtherInc > 0) {
            logReporter.reportUTLog("Aliyun_Total", true, false, totalIncInfo.mFgOtherInc);
            logReporter.reportTraceLog("Aliyun_Total", true, "NON-WIFI", null, totalIncInfo.mFgOtherInc);
        }

        if (totalIncInfo.mBgWifiInc > 0) {
            logReporter.reportUTLog("Aliyun_Total", false, true, totalIncInfo.mBgWifiInc);
            logReporter.reportTraceLog("Aliyun_Total", false, "WIFI", null, totalIncInfo.mBgWifiInc);
        }

        if (totalIncInfo.mBgOtherInc > 0) {
            logReporter.reportUTLog("Aliyun_Total", false, false, totalIncInfo.mBgOtherInc);
            logReporter.reportTraceLog("Aliyun_Total", false, "NON-WIFI", null, totalIncInfo.mBgOtherInc);
        }
        return totalIncInfo;
    }

    public final StatsParser.TrafficIncInfo statTagTraffics(Context context, LogReporter logReporter) {
        // Only increments above zero are added, so a bucket with no growth, or a negative value,
        // never lowers the sum that the Others share is computed from.
        StatsParser.TrafficIncInfo sumIncInfo = new StatsParser.TrafficIncInfo();
        for (int i = 0; i < sTags.length; i++) {
            StatsParser.TrafficIncInfo tagIncInfo = checkTrafficIncrement(context, sTagStrings[i], sTags[i]);

            if (tagIncInfo.mFgWifiInc > 0) {
                logReporter.reportUTLog(sTagStrings[i], true, true, tagIncInfo.mFgWifiInc);
                logReporter.reportTraceLog(sTagStrings[i], true, "WIFI", null, tagIncInfo.mFgWifiInc);
                sumIncInfo.mFgWifiInc += tagIncInfo.mFgWifiInc;
            }

            if (tagIncInfo.mFgOtherInc > 0) {
                logReporter.reportUTLog(sTagStrings[i], true, false, tagIncInfo.mFgOtherInc);
                logReporter.reportTraceLog(sTagStrings[i], true, "NON-WIFI", null, tagIncInfo.mFgOtherInc);
                sumIncInfo.mFgOtherInc += tagIncInfo.mFgOtherInc;
            }

            if (tagIncInfo.mBgWifiInc > 0) {
                logReporter.reportUTLog(sTagStrings[i], false, true, tagIncInfo.mBgWifiInc);
                logReporter.reportTraceLog(sTagStrings[i], false, "WIFI", null, tagIncInfo.mBgWifiInc);
                sumIncInfo.mBgWifiInc += tagIncInfo.mBgWifiInc;
            }

            if (tagIncInfo.mBgOtherInc > 0) {
                logReporter.reportUTLog(sTagStrings[i], false, false, tagIncInfo.mBgOtherInc);
                logReporter.reportTraceLog(sTagStrings[i], false, "NON-WIFI", null, tagIncInfo.mBgOtherInc);
                sumIncInfo.mBgOtherInc += tagIncInfo.mBgOtherInc;
            }
        }

        return sumIncInfo;
    }

    public final void doTrafficStatistics() {
        // Public entry point; it takes the same lock as the receiver so two passes never overlap.
        synchronized (mStatsLock) {
            doTrafficStatisticsLocked(mContext, mLogReporter);
        }
    }

    public final StatsParser.TrafficIncInfo checkTrafficIncrement(Context context, String module, int tag) {
        StatsParser.TrafficIncInfo incInfo;
        // The parsing mode is chosen per call, so a failure during an interface rebuild switches
        // later checks to the older path.
        if (isNewPattern()) {
            incInfo = StatsParser.innerCheckTrafficIncrement2(context, module, tag, mActiveIfaces);
        } else {
            incInfo = StatsParser.innerCheckTrafficIncrement(context, module, tag);
        }
        return incInfo;
    }

    /**
     * 注册网络变化广播接收器,清理全部pref数据
     */
    public final void registerReceiver() {
        if (isNewPattern()) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver runs on the StatisticsTrigger handler, so its passes share that
            // handler's thread with the scheduled passes.
            mContext.registerReceiver(mConnReceiver, intentFilter, null, StatisticsTrigger
                    .getInstance().getHandler());
            mReceiverRegistered = true;
            // Stored per-tag and total records are cleared on registration, so the first
            // new-pattern pass compares against fresh values.
            SharePrefUtil.clearTagTrafficRecord(mContext, sTagStrings);
            SharePrefUtil.clearTagTrafficRecord(mContext, "Aliyun_Total");
        } else {
            // In the older pattern no receiver is registered; only the stored network stats value
            // is removed.
            SharePrefUtil.removeNetworkStatsValue(mContext);
        }
    }
    public final void unregisterReceiver() {
        // The receiver is unregistered only when registerReceiver actually registered it.
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mConnReceiver);
            mReceiverRegistered = false;
        }
    }


    /**
     * Each connectivity change may run a pass before the interface set changes, so traffic up to
     * that point is measured against the interfaces that carried it.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TLogTrace.warn("TagIfaceCenter", "mConnReceiver onReceive!!");
            synchronized (mStatsLock) {
                if (System.currentTimeMillis() - mRecordTime >= 60000) {
                    doTrafficStatisticsLocked(mContext, mLogReporter);
                }
                // The interface set is rebuilt after the pass, on every broadcast, even when the
                // 60000 ms gap stopped the pass from running.
                updateIfacesLocked();
            }
        }
    };

    @TargetApi(21)
    private void updateIfacesLocked() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
        // The set is emptied before the lookups, so a lookup that throws partway leaves only the
        // interfaces found before the failure.
        mActiveIfaces.clear();
        try {
            for (NetworkInfo netInfo : networkInfos) {
                if (netInfo.isConnected()) {
                    // getLinkProperties(int) is hidden, so it is called by reflection
                    Method method1 = mConnectivityManager.getClass().getDeclaredMethod("getLinkProperties", int.class);
                    method1.setAccessible(true);
                    LinkProperties properties = (LinkProperties) method1.invoke(mConnectivityManager, netInfo.getType());
                    mActiveIfaces.add(properties.getInterfaceName());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            mCompatibleFailed = true;
            TLogTrace.error("TagIfaceCenter", LogAdapter.getCategory("MONITORHEALTH"), "updateIfacesLocked Compatible failed !!");
        }
    }
}
