package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * The `top_app_memory_report_config` config: whether growth of an app's
 * memory is reported, and the growth (in KB, by maps group) above which it is, for one sample against the
 * last and for one app against the app before.
 */
public class TopAppMemoryReportConfig {
    @JSONField(name = "enable")
    public boolean enable = false;

    @JSONField(name = "singleWarnMemoryConf")
    public JSONObject singleWarnMemoryConf;

    @JSONField(name = "entirWarnMemoryConf")
    public JSONObject entirWarnMemoryConf;

    @Override
    public String toString() {
        return "TopAppMemoryReportConfig{enable=" + enable + ", single=" + singleWarnMemoryConf + ", entire=" + entirWarnMemoryConf + '}';
    }
}
