// Stand-in for the health monitor SDK's StatsParser: reads this app's rows of the kernel traffic stats and tells how much each tag's traffic grew since the last check.
package com.alibaba.cdk.health.statistic.traffic;

import android.content.Context;
import android.os.Process;

import com.alibaba.cdk.health.utils.SharePrefUtil;

import java.io.File;
import java.util.Set;

public final class StatsParser {

    /** Growth of traffic in bytes, split by foreground/background and Wi-Fi/other interfaces. */
    public static class TrafficIncInfo {
        public long mFgWifiInc;
        public long mFgOtherInc;
        public long mBgWifiInc;
        public long mBgOtherInc;

        public boolean isInc() {
            return mFgWifiInc > 0 || mFgOtherInc > 0 || mBgWifiInc > 0 || mBgOtherInc > 0;
        }
    }

    private static final File STATS_FILE = new File("/proc/net/xt_qtaguid/stats");
    private static int sUid = -1;
    private static MyNetworkStats sCurrent;
    private static long sSnapshotTime;

    private StatsParser() {
    }

    public static void init(Context context) {
        sUid = Process.myUid();
    }

    public static boolean isAdapterSuccess() {
        return STATS_FILE.canRead();
    }

    public static void innerRefreshNetworkStats1() {
        refresh();
    }

    public static void innerRefreshNetworkStats2() {
        refresh();
    }

    private static void refresh() {
        try {
            sCurrent = new NetworkStats().readNetworkStatsDetail(sUid);
        } catch (Exception e) {
            sCurrent = null;
        }
    }

    public static void recordTagSnapshot() {
        sSnapshotTime = System.currentTimeMillis();
    }

    public static long getSnapshotTime() {
        return sSnapshotTime;
    }

    public static TrafficIncInfo innerCheckTrafficIncrement(Context context, String module, int tag) {
        return check(context, module, tag, null);
    }

    public static TrafficIncInfo innerCheckTrafficIncrement2(Context context, String module, int tag, Set<String> activeIfaces) {
        return check(context, module, tag, activeIfaces);
    }

    private static TrafficIncInfo check(Context context, String module, int tag, Set<String> ifaces) {
        long fgWifi = 0, fgOther = 0, bgWifi = 0, bgOther = 0;
        MyNetworkStats stats = sCurrent;
        if (stats != null) {
            for (int i = 0; i < stats.size(); i++) {
                MyNetworkStats.Entry e = stats.getValues(i);
                if (e.tag != tag || (ifaces != null && !ifaces.contains(e.iface))) {
                    continue;
                }
                long bytes = e.rxBytes + e.txBytes;
                boolean wifi = e.iface != null && e.iface.startsWith("wlan");
                if (e.set == MyNetworkStats.SET_FOREGROUND) {
                    if (wifi) fgWifi += bytes; else fgOther += bytes;
                } else {
                    if (wifi) bgWifi += bytes; else bgOther += bytes;
                }
            }
        }
        TrafficIncInfo info = new TrafficIncInfo();
        info.mFgWifiInc = grow(SharePrefUtil.getFGWFTagTraffic(context, module), fgWifi);
        info.mFgOtherInc = grow(SharePrefUtil.getFGOtherTagTraffic(context, module), fgOther);
        info.mBgWifiInc = grow(SharePrefUtil.getBGWFTagTraffic(context, module), bgWifi);
        info.mBgOtherInc = grow(SharePrefUtil.getBGOtherTagTraffic(context, module), bgOther);
        SharePrefUtil.putFGWFTagTraffic(context, module, fgWifi);
        SharePrefUtil.putFGOtherTagTraffic(context, module, fgOther);
        SharePrefUtil.putBGWFTagTraffic(context, module, bgWifi);
        SharePrefUtil.putBGOtherTagTraffic(context, module, bgOther);
        return info;
    }

    /** No growth before the first record, nor when the counters were reset. */
    private static long grow(long before, long now) {
        if (before < 0 || now < before) {
            return 0;
        }
        return now - before;
    }
}
