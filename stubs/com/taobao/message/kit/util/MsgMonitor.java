// Stand-in for the messaging kit's MsgMonitor: a stat point (module, point, dimensions, measures) is written to the kit's log.
package com.taobao.message.kit.util;

import java.util.Map;

public final class MsgMonitor {
    private MsgMonitor() {}

    public static void commitStat(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        MessageLog.d("MsgMonitor", module + "/" + point + " " + dimensions + " " + measures);
    }
}
