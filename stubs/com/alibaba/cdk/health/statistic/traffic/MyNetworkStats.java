// Stand-in for the health monitor SDK's MyNetworkStats: rows of per-interface, tag, uid and set traffic, with a text form for preferences.
package com.alibaba.cdk.health.statistic.traffic;

import java.util.ArrayList;
import java.util.List;

public class MyNetworkStats {
    public static final int SET_DEFAULT = 0;
    public static final int SET_FOREGROUND = 1;

    public static class Entry {
        public String iface;
        public int uid;
        public int set;
        public int tag;
        public long rxBytes;
        public long rxPackets;
        public long txBytes;
        public long txPackets;

        public Entry copy() {
            Entry e = new Entry();
            e.iface = iface; e.uid = uid; e.set = set; e.tag = tag;
            e.rxBytes = rxBytes; e.rxPackets = rxPackets; e.txBytes = txBytes; e.txPackets = txPackets;
            return e;
        }

        boolean sameKey(Entry o) {
            return uid == o.uid && set == o.set && tag == o.tag && String.valueOf(iface).equals(String.valueOf(o.iface));
        }
    }

    private final long elapsedRealtime;
    private final List<Entry> entries;

    public MyNetworkStats(long elapsedRealtime, int initialSize) {
        this.elapsedRealtime = elapsedRealtime;
        this.entries = new ArrayList<>(Math.max(initialSize, 1));
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public int size() {
        return entries.size();
    }

    public Entry getValues(int i) {
        return entries.get(i);
    }

    /** Adds the row's counts to the row of the same key, or adds a copy of it. */
    public MyNetworkStats addValues(Entry entry) {
        for (Entry e : entries) {
            if (e.sameKey(entry)) {
                e.rxBytes += entry.rxBytes; e.rxPackets += entry.rxPackets;
                e.txBytes += entry.txBytes; e.txPackets += entry.txPackets;
                return this;
            }
        }
        entries.add(entry.copy());
        return this;
    }

    public String buildMarshallString() {
        StringBuilder sb = new StringBuilder().append(elapsedRealtime);
        for (Entry e : entries) {
            sb.append(';').append(e.iface).append(',').append(e.uid).append(',').append(e.set).append(',')
                    .append(e.tag).append(',').append(e.rxBytes).append(',').append(e.rxPackets).append(',')
                    .append(e.txBytes).append(',').append(e.txPackets);
        }
        return sb.toString();
    }

    /** Reads the text of buildMarshallString; null when it is not of that form. */
    public static MyNetworkStats unmarshallString(String text) {
        try {
            String[] rows = text.split(";");
            MyNetworkStats stats = new MyNetworkStats(Long.parseLong(rows[0]), rows.length);
            for (int i = 1; i < rows.length; i++) {
                String[] f = rows[i].split(",");
                Entry e = new Entry();
                e.iface = f[0]; e.uid = Integer.parseInt(f[1]); e.set = Integer.parseInt(f[2]);
                e.tag = Integer.parseInt(f[3]); e.rxBytes = Long.parseLong(f[4]); e.rxPackets = Long.parseLong(f[5]);
                e.txBytes = Long.parseLong(f[6]); e.txPackets = Long.parseLong(f[7]);
                stats.entries.add(e);
            }
            return stats;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
