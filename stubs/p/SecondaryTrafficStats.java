// Stand-in for the device-security SDK's second traffic counter: the kernel's per-uid TCP counters under /proc/uid_stat.
package p;

import com.ali.money.shield.mssdk.app.util.traffic.IMssdkTrafficStats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SecondaryTrafficStats implements IMssdkTrafficStats {
    @Override
    public long getUidRxBytes(int uid) {
        return read("/proc/uid_stat/" + uid + "/tcp_rcv");
    }

    @Override
    public long getUidTxBytes(int uid) {
        return read("/proc/uid_stat/" + uid + "/tcp_snd");
    }

    /** The number the file holds; 0 when it is missing or unreadable. */
    private static long read(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? 0L : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0L;
        }
    }
}
