// Stand-in for the device-security SDK's third traffic counter: sums a uid's rows of /proc/net/xt_qtaguid/stats.
package p;

import com.ali.money.shield.mssdk.app.util.traffic.IMssdkTrafficStats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TertiaryTrafficStats implements IMssdkTrafficStats {
    private static final String STATS = "/proc/net/xt_qtaguid/stats";
    // Columns of a stats row: idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes ...
    private static final int UID_COLUMN = 3;
    private static final int RX_COLUMN = 5;
    private static final int TX_COLUMN = 7;

    @Override
    public long getUidRxBytes(int uid) {
        return sum(uid, RX_COLUMN);
    }

    @Override
    public long getUidTxBytes(int uid) {
        return sum(uid, TX_COLUMN);
    }

    /** The column summed over the uid's rows; 0 when the file is missing or unreadable. */
    private static long sum(int uid, int column) {
        long total = 0L;
        try (BufferedReader reader = new BufferedReader(new FileReader(STATS))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length > column && String.valueOf(uid).equals(cols[UID_COLUMN])) {
                    total += Long.parseLong(cols[column]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0L;
        }
        return total;
    }
}
