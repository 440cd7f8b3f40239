// Stand-in for mtop's MtopSetting: app key index and version given before the gateway starts.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public final class MtopSetting {
    private static final Map<String, int[]> appKeyIndex = new HashMap<>();
    private static final Map<String, String> appVersion = new HashMap<>();

    private MtopSetting() {
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndex.put(instanceId == null ? Mtop.DEFAULT_INSTANCE_ID : instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppVersion(String instanceId, String version) {
        appVersion.put(instanceId == null ? Mtop.DEFAULT_INSTANCE_ID : instanceId, version);
    }

    private static volatile String xcmdVersion;

    /** The pushed-command version the gateway sends with its requests. */
    public static void setXcmdVersion(String version) {
        xcmdVersion = version;
    }
}
