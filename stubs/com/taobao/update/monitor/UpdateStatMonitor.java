// Stand-in for the update SDK's statistics sender (com.taobao.update.monitor.UpdateStatMonitor): no statistics server, so the
// record goes to the update log.
package com.taobao.update.monitor;

import com.taobao.update.framework.UpdateRuntime;

public class UpdateStatMonitor {
    public static void stat(String point, UpdateAlarmData data) {
        UpdateRuntime.log("stat " + point + " " + data.arg + " success=" + data.success + " " + data.errorCode + ":" + data.errorMsg);
    }
}
