package com.alibaba.cdk.health.statistic.traffic;

import android.os.SystemClock;

import com.alibaba.cdk.health.record.LogAdapter;
import com.alibaba.cdk.health.record.TLogTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class NetworkStats {

    public static final int UID_ALL = -1;

    private final File mStatsXtUid;

    public NetworkStats() {
        this(new File("/proc/"));
    }

    public NetworkStats(File procRoot) {
        mStatsXtUid = new File(procRoot, "net/xt_qtaguid/stats");
    }

    /**
     * Return detailed {@link MyNetworkStats} read from the kernel stats file,
     * limited to the given uid unless {@link #UID_ALL} is passed.
     */
    public final MyNetworkStats readNetworkStatsDetail(int limitUid) throws IOException {
        return javaReadNetworkStatsDetail(mStatsXtUid, limitUid);
    }

    private static MyNetworkStats javaReadNetworkStatsDetail(File detailPath, int limitUid)
            throws IOException {
        // stats with default size
        final MyNetworkStats stats = new MyNetworkStats(SystemClock.elapsedRealtime(), 24);

        MyNetworkStats.Entry entry = new MyNetworkStats.Entry();
        // Starts at 1 so the first data row after the header must have idx 2.
        int idx = 1;
        int lastIdx = 1;

        ProcFileReader reader = null;
        try {
            reader = new ProcFileReader(new FileInputStream(detailPath));

            // skip the header line
            reader.finishLine();
            while (reader.hasMoreData()) {
                // idx is the row number, lastIdx the previous one
                idx = reader.nextInt();
                // Row numbers must rise by exactly one; on a gap, parsing stops and the rows read
                // so far are returned.
                if (idx != lastIdx + 1) {
                    TLogTrace.error("NetworkStats",
                            "ProtocolException inconsistent idx=" + idx + " after lastIdx=" + lastIdx);
                    break;
                }
                lastIdx = idx;

                entry.iface = reader.nextString();
                entry.tag = kernelToTag(reader.nextString());
                entry.uid = reader.nextInt();
                entry.set = reader.nextInt();
                entry.rxBytes = reader.nextLong();
                entry.rxPackets = reader.nextLong();
                entry.txBytes = reader.nextLong();
                entry.txPackets = reader.nextLong();

                // UID_ALL keeps every row; otherwise only rows with a matching uid are added.
                if (limitUid == UID_ALL || limitUid == entry.uid) {
                    stats.addValues(entry);
                }
                reader.finishLine();
            }
        } catch (Throwable t) {
            // Any failure is logged and the partially filled stats are still returned.
            TLogTrace.error("NetworkStats", LogAdapter.getCategory("Other"),
                    " javaReadNetworkStatsDetail parsing idx " + idx + " Exception:" + t.getMessage());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return stats;
    }

    /**
     * Converts a kernel tag string to an int tag by dropping its low 32 bits
     * (the last 8 hex digits); strings of 10 characters or fewer yield 0.
     */
    public static int kernelToTag(String string) {
        int length = string.length();
        // Example: "0x0000000100000000" keeps "0x00000001", which decodes to 1.
        if (length > 10) {
            return Long.decode(string.substring(0, length - 8)).intValue();
        } else {
            return 0;
        }
    }

}
