/*
 * Single timestamped memory sample for one appId, mapped to JSON keys time and memoryInfo;
 * detailMemoryInfo starts null.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

class AppMemoryInfoSampling {

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "time")
    public long timeMillis;

    @JSONField(name = "memoryInfo")
    public Map<String, long[]> detailMemoryInfo;

}
