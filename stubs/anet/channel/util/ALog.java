// Stand-in for the network SDK's log switch (anet.channel.util.ALog): whether its log goes to the SDK's own log file.
package anet.channel.util;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
