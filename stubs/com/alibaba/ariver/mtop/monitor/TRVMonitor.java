// Stand-in for the mini-app kernel's analytics monitor: alarms (success or failure) and stats a host records.
package com.alibaba.ariver.mtop.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

public interface TRVMonitor extends Proxiable {
    void trackAlarm(boolean success, String module, String point, String errorCode, String errorMsg, String arg);

    void trackStat(String module, String point, JSONObject dimensions, JSONObject measures);
}
