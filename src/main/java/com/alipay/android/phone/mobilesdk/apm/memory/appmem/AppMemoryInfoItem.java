/*
 * Aggregated memory record for one appId over a time span, mapped by fastjson to shorter keys such
 * as startTime, count and avgMem; avgMemoryInfo starts as an empty map.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

public class AppMemoryInfoItem {

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "startTime")
    public long startTimeMillis;

    @JSONField(name = "endTime")
    public long endTimeMillis;

    @JSONField(name = "count")
    public int samplingCount;

    @JSONField(name = "avgMem")
    public Map<String, long[]> avgMemoryInfo = new HashMap<String, long[]>();

    @JSONField(name = "durationSeconds")
    public long durationSeconds;

}
