// Stand-in for the device-security SDK's first traffic counter: the platform's per-uid counters (0 when unsupported).
package p;

import android.net.TrafficStats;

import com.ali.money.shield.mssdk.app.util.traffic.IMssdkTrafficStats;

public class PrimaryTrafficStats implements IMssdkTrafficStats {
    @Override
    public long getUidRxBytes(int uid) {
        return Math.max(0L, TrafficStats.getUidRxBytes(uid));
    }

    @Override
    public long getUidTxBytes(int uid) {
        return Math.max(0L, TrafficStats.getUidTxBytes(uid));
    }
}
