// Stand-in for the mobile framework's monitor logger: business reports go to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import java.util.Map;

public class MonitorLogger {
    public void mtBizReport(String bizName, String subName, String failCode, Map<String, String> params) {
        Log.i("MonitorLogger", bizName + "/" + subName + "/" + failCode + " " + params);
    }
}
